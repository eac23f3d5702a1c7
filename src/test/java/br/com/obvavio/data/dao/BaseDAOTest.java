package br.com.obvavio.data.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base dos testes de DAO: um banco HSQLDB em memória, que dura enquanto a JVM dos testes existir.
 */
public abstract class BaseDAOTest {

	/**
	 * Static, so every DAO test in the JVM shares this connection and the in-memory database
	 * "teste".
	 */
	private static Connection conexao;

	protected Connection getTestConnection() throws SQLException {
		if (conexao == null) {
			conexao = DriverManager.getConnection("jdbc:hsqldb:mem:teste", "SA", "");
			// Alguns testes criam QUE_QUESTOES com chave para MAT_MATERIA sem criá-la antes
			new MateriaDAO().criaTabelaMateria(conexao);
		}
		return conexao;
	}

	/**
	 * Remove MAT_MATERIA e as chaves estrangeiras que apontam para ela.
	 */
	protected void dropMateriaIfExists() throws SQLException {
		// CASCADE also drops the QUE_QUESTOES foreign key that points to MAT_MATERIA.
		MigracaoDAO.executa("DROP TABLE MAT_MATERIA IF EXISTS CASCADE", getTestConnection());
	}

	protected void dropQuestaoIfExists() throws SQLException {
		// CASCADE drops objects that depend on QUE_QUESTOES along with it.
		MigracaoDAO.executa("DROP TABLE QUE_QUESTOES IF EXISTS CASCADE", getTestConnection());
	}

}
