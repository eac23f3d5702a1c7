package br.com.obvavio.data.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InformationSchemaDAO {

	/**
	 * Diz se alguma tabela do banco possui a coluna com o nome informado.
	 */
	public boolean isColuna(String coluna, Connection c) throws SQLException {
		// The match is exact and spans every table. HSQLDB stores unquoted names in upper case, so
		// pass e.g. "URL_PESO".
		PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.COLUMNS WHERE COLUMN_NAME = ?");
		ps.setString(1, coluna);
		ResultSet rs = ps.executeQuery();
		// COUNT(*) always returns one row, so next() needs no check.
		rs.next();
		boolean existe = rs.getInt(1) > 0;
		ps.close();
		return existe;
	}

}
