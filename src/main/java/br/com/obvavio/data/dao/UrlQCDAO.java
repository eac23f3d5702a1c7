/*
 * Maps rows of table URL_QC to UrlQC objects over a connection supplied by the caller, which this
 * class never opens or closes. The three queries share consulta for row mapping. inserir and
 * alterar share preenche for the first four parameters, so both SQL texts must list name, URL,
 * weight and active in that order. The active flag is stored as the integer 1 or 0.
 */
package br.com.obvavio.data.dao;

import br.com.obvavio.negocio.UrlQC;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class UrlQCDAO {

	public UrlQC consultarPorId(Long id, Connection c) throws SQLException {
		PreparedStatement ps = c.prepareStatement("SELECT * FROM URL_QC WHERE URL_ID = ?");
		ps.setLong(1, id);
		List<UrlQC> urls = consulta(ps);
		// Returns null when no row has the id.
		return urls.isEmpty() ? null : urls.get(0);
	}

	public List<UrlQC> consultarAtivas(Connection c) throws SQLException {
		return consulta(c.prepareStatement("SELECT * FROM URL_QC WHERE URL_IS_ATIVO = 1 ORDER BY URL_NOME"));
	}

	public List<UrlQC> consultarTodas(Connection c) throws SQLException {
		return consulta(c.prepareStatement("SELECT * FROM URL_QC ORDER BY URL_NOME"));
	}

	private List<UrlQC> consulta(PreparedStatement ps) throws SQLException {
		ResultSet rs = ps.executeQuery();
		List<UrlQC> urls = new ArrayList<UrlQC>();
		while (rs.next()) {
			UrlQC url = new UrlQC(rs.getString("URL_URL"));
			url.setId(rs.getLong("URL_ID"));
			url.setNome(rs.getString("URL_NOME"));
			url.setPeso(rs.getInt("URL_PESO"));
			// Any stored value other than 1 reads as inactive.
			url.setAtivo(rs.getInt("URL_IS_ATIVO") == 1);
			urls.add(url);
		}
		// Closing the statement after the loop also closes its ResultSet.
		ps.close();
		return urls;
	}

	public void inserir(UrlQC url, Connection c) throws SQLException {
		// The generated key is requested so the new URL_ID can be written back onto the object.
		PreparedStatement ps = c.prepareStatement("INSERT INTO URL_QC (URL_NOME, URL_URL, URL_PESO, URL_IS_ATIVO) "
				+ " VALUES (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
		preenche(ps, url);
		ps.executeUpdate();
		ResultSet rs = ps.getGeneratedKeys();
		rs.next();
		// With the id now set, a later UrlQC.salvar on the same object takes the update path
		// instead of inserting again.
		url.setId(rs.getLong(1));
		ps.close();
	}

	public void alterar(UrlQC url, Connection c) throws SQLException {
		PreparedStatement ps = c.prepareStatement("UPDATE URL_QC SET URL_NOME = ?, URL_URL = ?, URL_PESO = ?, "
				+ " URL_IS_ATIVO = ? WHERE URL_ID = ?");
		preenche(ps, url);
		// The WHERE parameter is number 5, after the four that preenche fills.
		ps.setLong(5, url.getId());
		ps.executeUpdate();
		ps.close();
	}

	private void preenche(PreparedStatement ps, UrlQC url) throws SQLException {
		ps.setString(1, url.getNome());
		ps.setString(2, url.getUrl());
		ps.setInt(3, url.getPeso());
		// getAtivo is unboxed here, so the object must carry a non-null active flag.
		ps.setInt(4, url.getAtivo() ? 1 : 0);
	}

	public void excluir(Long id, Connection c) throws SQLException {
		PreparedStatement ps = c.prepareStatement("DELETE FROM URL_QC WHERE URL_ID = ?");
		ps.setLong(1, id);
		ps.executeUpdate();
		ps.close();
	}

}
