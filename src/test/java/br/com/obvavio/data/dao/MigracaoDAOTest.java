/*
 * Exercises the schema migration steps of MigracaoDAO against test databases. Several tests drop a
 * table, rebuild an earlier layout of MAT_MATERIA or QUE_QUESTOES, apply a single migration method
 * on top of it, and then run a DAO query or an information-schema check that touches what the step
 * added. The DDL runs one statement at a time through MigracaoDAO.executa, in list order. The last
 * test instead opens two new in-memory HSQLDB databases and runs the whole atualizaBanco sequence:
 * once on an empty database, and twice on a database that holds first-layout data.
 */
package br.com.obvavio.data.dao;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import org.junit.Test;

public class MigracaoDAOTest extends BaseDAOTest {
		
	@Test
	public void testaCriacaoTabelaMigracaoAutomatizada() throws SQLException {
		
		// Drops MAT_MATERIA first, so the table is created here from scratch rather than reused
		// from an earlier test.
		dropMateriaIfExists();
		
		MateriaDAO matDao = new MateriaDAO();					
		matDao.criaTabelaMateria(getTestConnection());
		
		MigracaoDAO migracaoDAO = new MigracaoDAO();					
		migracaoDAO.criaTabelaMigracaoAutomatizada(getTestConnection());		
		
	}
	
	@Test
	public void testaCriacaoCampoErroQuestao() throws SQLException {
		
		List<String> ddls = new ArrayList<String>();
		
		dropMateriaIfExists();
		dropQuestaoIfExists();
		         
		MateriaDAO mDao = new MateriaDAO();
		mDao.criaTabelaMateria(getTestConnection());							
				
		// This QUE_QUESTOES layout has no QUE_DT_ERRO, which the later layouts in this class
		// include, so adicionaColunaErroQuestao has a column to add.
		String ddl = "	CREATE TABLE QUE_QUESTOES ( "
				+ " QUE_ID bigint PRIMARY KEY NOT NULL,  "
				+ " QUE_PERGUNTA varchar(6000) NOT NULL,  "
				+ " QUE_RESPOSTA varchar(6000) NOT NULL,  "
				+ " QUE_MAT_ID integer NOT NULL,  "
				+ " QUE_DT_ESQUECIMENTO date DEFAULT CURRENT_DATE NOT NULL,  "
				+ " QUE_HASH_PERGUNTA varchar(100),  "
				+ " QUE_HASH_RESPOSTA varchar(100),  "
				+ " QUE_DH_ATUALIZACAO timestamp DEFAULT LOCALTIMESTAMP,   "
				+ " ) ;  ";
		
		ddls.add(ddl);
		// The foreign key references MAT_MATERIA, which is why that table is created before this
		// list runs.
		ddls.add(" ALTER TABLE QUE_QUESTOES ADD CONSTRAINT FK_QUE_MAT FOREIGN KEY (QUE_MAT_ID) REFERENCES MAT_MATERIA(MAT_ID); ");
		ddls.add(" CREATE INDEX SYS_IDX_10085 ON QUE_QUESTOES(QUE_MAT_ID); ");
		ddls.add(" CREATE INDEX IND_QUE_HASH_PERGUNTA ON QUE_QUESTOES(QUE_HASH_PERGUNTA); ");
		ddls.add(" CREATE INDEX IND_QUE_DT_ATUALIZACAO ON QUE_QUESTOES(QUE_DH_ATUALIZACAO); ");
		ddls.add(" CREATE UNIQUE INDEX SYS_IDX_SYS_PK_10074_10079 ON QUE_QUESTOES(QUE_ID); ");
		ddls.add(" ALTER TABLE QUE_QUESTOES ALTER COLUMN QUE_ID IDENTITY ");
		
		// The statements run in list order, so the table exists before the constraint and indexes
		// that name it.
		for (String s : ddls) {
			MigracaoDAO.executa(s, getTestConnection());
		}
		
		MigracaoDAO migracaoDAO = new MigracaoDAO();					
		// No assertion follows, so the test passes when the step completes without throwing
		// SQLException.
		migracaoDAO.adicionaColunaErroQuestao(getTestConnection());		
		
	}
	
	@Test
	public void testaCriacaoTabelaURLQC() throws SQLException {

		MigracaoDAO migracaoDAO = new MigracaoDAO();					
		// Nothing is dropped before this step, unlike the other tests.
		migracaoDAO.criaTabelaUrlQC(getTestConnection());		
		
		UrlQCDAO urlQCDAO = new UrlQCDAO();
		// The result of the lookup for id 1 is discarded; the call only has to run against the new
		// table without throwing.
		urlQCDAO.consultarPorId(1l, getTestConnection());
		
	}	
	
	@Test
	public void testaCriacaoIdDeckAnkiTabelaMateria() throws SQLException {
		
		dropMateriaIfExists();
		 
		// This MAT_MATERIA layout lacks MAT_ID_DECK_ANKI, which the migration below adds.
		String ddl = "CREATE TABLE MAT_MATERIA ( "
				+ "  MAT_ID integer PRIMARY KEY NOT NULL, "
				+ "  MAT_NOME varchar(100) NOT NULL, "
				+ "  MAT_IS_ATIVO integer DEFAULT 1 NOT NULL,  "
				+ "  MAT_IS_ATIVO_QUESTAO integer DEFAULT 1 NOT NULL "						
				+ ");";

		List<String> ddls = new ArrayList<String>();
		ddls.add(ddl);
		
		ddls.add("   CREATE UNIQUE INDEX SYS_IDX_SYS_PK_10066_10069 ON MAT_MATERIA(MAT_ID); "); 
		ddls.add("   ALTER TABLE MAT_MATERIA ALTER COLUMN MAT_ID IDENTITY ");
		
		// One connection carries the DDL, the migration and the query, so all three see the same
		// schema.
		Connection c = getTestConnection(); 		
		for (String s : ddls) {
			MigracaoDAO.executa(s, c);
		}
		
		MigracaoDAO mdao = new MigracaoDAO();
		mdao.adicionaColunaIdDeckAnkiEmMateria(c);
		
		MateriaDAO matDAO = new MateriaDAO();
		// The Anki-id lookup reads the added column, so it throws SQLException and fails the test
		// if the step did not add it.
		matDAO.consultarPorIdAnki(1l, c);		
		
	}
	

	@Test
	public void testaAdicaoIdCardAnkiTabelaQuestao() throws SQLException {
		
		// Only QUE_QUESTOES is dropped, so the foreign key below needs MAT_MATERIA to already
		// exist on the test connection.
		dropQuestaoIfExists();
		
		List<String> ddls = new ArrayList<String>();
		
		// This layout already has QUE_DT_ERRO and its index, but no QUE_ID_CARD_ANKI.
		String ddl = "	CREATE TABLE QUE_QUESTOES ( "
				+ " QUE_ID bigint PRIMARY KEY NOT NULL,  "
				+ " QUE_PERGUNTA varchar(6000) NOT NULL,  "
				+ " QUE_RESPOSTA varchar(6000) NOT NULL,  "
				+ " QUE_MAT_ID integer NOT NULL,  "
				+ " QUE_DT_ESQUECIMENTO date DEFAULT CURRENT_DATE NOT NULL,  "
				+ " QUE_HASH_PERGUNTA varchar(100),  "
				+ " QUE_HASH_RESPOSTA varchar(100),  "
				+ " QUE_DH_ATUALIZACAO timestamp DEFAULT LOCALTIMESTAMP,  "
				+ " QUE_DT_ERRO date DEFAULT NULL"
				+ " ) ;  ";
		
		ddls.add(ddl);
		ddls.add(" ALTER TABLE QUE_QUESTOES ADD CONSTRAINT FK_QUE_MAT FOREIGN KEY (QUE_MAT_ID) REFERENCES MAT_MATERIA(MAT_ID); ");
		ddls.add(" CREATE INDEX SYS_IDX_10085 ON QUE_QUESTOES(QUE_MAT_ID); ");
		ddls.add(" CREATE INDEX IND_QUE_HASH_PERGUNTA ON QUE_QUESTOES(QUE_HASH_PERGUNTA); ");
		ddls.add(" CREATE INDEX IND_QUE_DT_ATUALIZACAO ON QUE_QUESTOES(QUE_DH_ATUALIZACAO); ");
		ddls.add(" CREATE INDEX IND_QUE_DT_ERRO ON QUE_QUESTOES(QUE_DT_ERRO); ");
		ddls.add(" CREATE UNIQUE INDEX SYS_IDX_SYS_PK_10074_10079 ON QUE_QUESTOES(QUE_ID); ");
		ddls.add(" ALTER TABLE QUE_QUESTOES ALTER COLUMN QUE_ID IDENTITY ");
		
		Connection c = getTestConnection(); 		
		for (String s : ddls) {
			MigracaoDAO.executa(s, c);
		}
		
		MigracaoDAO migDAO = new MigracaoDAO();
		migDAO.adicionaColunaIdCardAnkiEmQuestao(c);
		
		QuestaoDAO qDAO = new QuestaoDAO();		
		// The result is ignored; the test passes only if the query on the card id runs.
		qDAO.consultarPorIdCardAnki(1l, c);
		
	}		
	
	
	@Test
	public void testaAdicaoTagsTabelaQuestao() throws SQLException {
		
		dropQuestaoIfExists();
		
		List<String> ddls = new ArrayList<String>();
		
		// This is the same layout as in the previous test, still without QUE_TAGS.
		String ddl = "	CREATE TABLE QUE_QUESTOES ( "
				+ " QUE_ID bigint PRIMARY KEY NOT NULL,  "
				+ " QUE_PERGUNTA varchar(6000) NOT NULL,  "
				+ " QUE_RESPOSTA varchar(6000) NOT NULL,  "
				+ " QUE_MAT_ID integer NOT NULL,  "
				+ " QUE_DT_ESQUECIMENTO date DEFAULT CURRENT_DATE NOT NULL,  "
				+ " QUE_HASH_PERGUNTA varchar(100),  "
				+ " QUE_HASH_RESPOSTA varchar(100),  "
				+ " QUE_DH_ATUALIZACAO timestamp DEFAULT LOCALTIMESTAMP,  "
				+ " QUE_DT_ERRO date DEFAULT NULL"
				+ " ) ;  ";
		
		ddls.add(ddl);
		ddls.add(" ALTER TABLE QUE_QUESTOES ADD CONSTRAINT FK_QUE_MAT FOREIGN KEY (QUE_MAT_ID) REFERENCES MAT_MATERIA(MAT_ID); ");
		ddls.add(" CREATE INDEX SYS_IDX_10085 ON QUE_QUESTOES(QUE_MAT_ID); ");
		ddls.add(" CREATE INDEX IND_QUE_HASH_PERGUNTA ON QUE_QUESTOES(QUE_HASH_PERGUNTA); ");
		ddls.add(" CREATE INDEX IND_QUE_DT_ATUALIZACAO ON QUE_QUESTOES(QUE_DH_ATUALIZACAO); ");
		ddls.add(" CREATE INDEX IND_QUE_DT_ERRO ON QUE_QUESTOES(QUE_DT_ERRO); ");
		ddls.add(" CREATE UNIQUE INDEX SYS_IDX_SYS_PK_10074_10079 ON QUE_QUESTOES(QUE_ID); ");
		ddls.add(" ALTER TABLE QUE_QUESTOES ALTER COLUMN QUE_ID IDENTITY ");
		
		Connection c = getTestConnection(); 		
		for (String s : ddls) {
			MigracaoDAO.executa(s, c);
		}

		MigracaoDAO migracaoDAO = new MigracaoDAO();
		migracaoDAO.adicionaColunaTagsQuestao(c);
		
		InformationSchemaDAO informationSchemaDAO = new InformationSchemaDAO();
		// isColuna is given only a column name, with no table, and must report QUE_TAGS as present
		// after the step.
		boolean existeColuna = informationSchemaDAO.isColuna("QUE_TAGS", c);
		Assert.assertEquals("A coluna de TAGS deveria existir na tabela de questoes", true, existeColuna);
		
	}
	
	@Test
	public void testaAtualizacaoBancoNovoEDoPrimeiroLayout() throws SQLException {

		InformationSchemaDAO informationSchemaDAO = new InformationSchemaDAO();
		// System.nanoTime makes the in-memory database name unique, so this database starts empty
		// and shares nothing with other tests; SA with an empty password is the HSQLDB default
		// account.
		Connection nova = DriverManager.getConnection("jdbc:hsqldb:mem:novo" + System.nanoTime(), "SA", "");
		// From an empty schema, atualizaBanco has to build every table, including columns from the
		// latest steps such as QUE_TAGS and URL_PESO.
		new MigracaoDAO().atualizaBanco(nova);
		Assert.assertTrue(informationSchemaDAO.isColuna("QUE_TAGS", nova));
		Assert.assertTrue(informationSchemaDAO.isColuna("URL_PESO", nova));

		// Banco que só tem os primeiros layouts, com uma questão cadastrada
		Connection antiga = DriverManager.getConnection("jdbc:hsqldb:mem:antiga" + System.nanoTime(), "SA", "");
		// The first-layout tables come from the DAOs' own create methods, not from migration
		// steps.
		new MateriaDAO().criaTabelaMateria(antiga);
		new QuestaoDAO().criaTabelaQuestao(antiga);
		MigracaoDAO.executa("INSERT INTO MAT_MATERIA (MAT_NOME) VALUES ('Direito')", antiga);
		// INSERT ... SELECT copies whatever MAT_ID the database generated, so the question points
		// at the existing subject without hard-coding an id.
		MigracaoDAO.executa("INSERT INTO QUE_QUESTOES (QUE_PERGUNTA, QUE_RESPOSTA, QUE_MAT_ID) "
				+ "SELECT 'P', 'R', MAT_ID FROM MAT_MATERIA", antiga);
		// The first call upgrades the old layout; the second call, below, has to find every step
		// already applied and complete without error.
		new MigracaoDAO().atualizaBanco(antiga);
		// Um segundo início não repete os passos
		new MigracaoDAO().atualizaBanco(antiga);

		// Lists the columns added across the migration history; the column name is the failure
		// message.
		for (String coluna : new String[] { "QUE_DT_ERRO", "MAT_ID_DECK_ANKI", "QUE_ID_CARD_ANKI", "QUE_TAGS", "URL_PESO" }) {
			Assert.assertTrue(coluna, informationSchemaDAO.isColuna(coluna, antiga));
		}
		// A count of 1 shows that the question inserted before the migration still exists
		// afterward.
		Assert.assertEquals(Integer.valueOf(1), new QuestaoDAO().contarSorteio(null, false, antiga));
	}

}
