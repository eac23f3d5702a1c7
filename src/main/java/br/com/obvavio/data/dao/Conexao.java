package br.com.obvavio.data.dao;

import br.com.obvavio.data.QuestionatorFileManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Entrega a conexão do programa com o banco HSQLDB da pasta de dados, levado ao layout atual na
 * primeira abertura.
 */
public class Conexao {

	/**
	 * One connection is shared by the whole program and created on first use.
	 */
	private static Connection conexao;

	/**
	 * synchronized so two threads calling at once do not open and migrate the database twice.
	 */
	public static synchronized Connection getConexao() throws SQLException {
		if (conexao == null) {
			String url = "jdbc:hsqldb:file:" + new QuestionatorFileManager().getDiretorioAppData()
					+ "banco/estudos;shutdown=true;hsqldb.write_delay=false";
			Connection nova = DriverManager.getConnection(url, "SA", "");
			new MigracaoDAO().atualizaBanco(nova);
			// Assigned only after migration succeeds. If migration throws, conexao stays null and
			// the next call tries again.
			conexao = nova;
		}
		return conexao;
	}

}
