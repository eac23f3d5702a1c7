/*
 * Tests importing Anki decks with TelaConfigMateriasAnki.importarMaterias. The first test builds a
 * SQLite collection from stubs/anki/colecao.sql and stores its path as "caminhoAnki". It then
 * checks the subjects and questions created, and checks that importing again after a note edit
 * updates the question without adding new ones. The second test checks the error message when the
 * collection file does not exist.
 */
package br.com.obvavio.tela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.obvavio.CapturaMensagens;
import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.data.dao.AnkiDAO;
import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.data.dao.QuestaoDAO;
import br.com.obvavio.negocio.DeckAnki;
import br.com.obvavio.negocio.Questao;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

/**
 * Importa decks de uma coleção montada de stubs/anki/colecao.sql para o banco do programa.
 */
public class ImportacaoAnkiTest {

	/**
	 * Under target, deleted and rebuilt at the start of the import test.
	 */
	private File colecao = new File("target/colecao-teste.anki2");

	private void executaNaColecao(String sql) throws SQLException {
		// The connection is closed after each statement by try-with-resources.
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + colecao.getPath())) {
			c.createStatement().executeUpdate(sql);
		}
	}

	/**
	 * Reads the first column of the first row. Every query passed in is a COUNT(*), which returns
	 * exactly one row.
	 */
	private int conta(String sql) throws SQLException {
		ResultSet rs = Conexao.getConexao().createStatement().executeQuery(sql);
		rs.next();
		return rs.getInt(1);
	}

	@Test
	public void importaDecksEscolhidosEAtualizaQuestoesSemDuplicar() throws Exception {
		Conexao.getConexao().createStatement().executeUpdate("DELETE FROM QUE_QUESTOES");
		Conexao.getConexao().createStatement().executeUpdate("DELETE FROM MAT_MATERIA");
		// The file is deleted so the script builds the collection from scratch.
		colecao.delete();
		executaNaColecao(new String(Files.readAllBytes(new File("stubs/anki/colecao.sql").toPath()), "UTF-8"));
		new QuestionatorFileManager().gravaPropriedade(colecao.getAbsolutePath(), "caminhoAnki");

		List<DeckAnki> decks = new AnkiDAO().consultarDecks();
		// Three decks exist. subList(0, 2) imports the first two.
		assertEquals(3, decks.size());
		TelaConfigMateriasAnki tela = new TelaConfigMateriasAnki();
		tela.importarMaterias(decks.subList(0, 2));

		// Both imported subjects are created active and active for questions.
		assertEquals(2, conta("SELECT COUNT(*) FROM MAT_MATERIA WHERE MAT_IS_ATIVO = 1 AND MAT_IS_ATIVO_QUESTAO = 1"));
		// Os decks vêm por nome: Direito Constitucional (3 cartões) e Informática (2); Língua Portuguesa fica de fora.
		assertEquals(5, conta("SELECT COUNT(*) FROM QUE_QUESTOES"));

		// char(31) separates the front and back fields of an Anki note. The tag is stored with
		// surrounding spaces, and the import is expected to keep "remedios" without them.
		executaNaColecao("UPDATE notes SET flds = 'Quem julga o habeas corpus?' || char(31) || 'Depende da autoridade coatora.'"
				+ ", tags = ' remedios ' WHERE id = 1700000100003");
		tela.importarMaterias(decks.subList(0, 2));

		// The second import leaves 2 subjects and 5 questions, so existing records are updated
		// instead of inserted again.
		assertEquals(2, conta("SELECT COUNT(*) FROM MAT_MATERIA"));
		assertEquals(5, conta("SELECT COUNT(*) FROM QUE_QUESTOES"));
		Questao questao = new QuestaoDAO().consultarPorIdCardAnki(1700000500003L, Conexao.getConexao());
		assertEquals("Quem julga o habeas corpus?", questao.getPergunta());
		assertEquals("remedios", questao.getTags());
	}

	@Test
	public void colecaoAusenteTerminaEmMensagemDeErro() throws Exception {
		// Points "caminhoAnki" to a file that does not exist.
		new QuestionatorFileManager().gravaPropriedade(new File("target/nao-existe.anki2").getAbsolutePath(), "caminhoAnki");
		TelaConfigMateriasAnki tela = new TelaConfigMateriasAnki();
		CapturaMensagens captura = CapturaMensagens.iniciar();
		try {
			// Finds the import button by its text among the panel's components and clicks it.
			for (Component componente : tela.getComponents()) {
				if (componente instanceof JButton && "Importar do Anki".equals(((JButton) componente).getText())) {
					((JButton) componente).doClick();
				}
			}
			// A second failing path: importing an unknown deck directly.
			tela.importarMaterias(Arrays.asList(new DeckAnki(99L, "Inexistente")));
		} finally {
			captura.parar();
		}
		// Each of the two attempts logs exactly one message, and both carry the same error text.
		assertEquals(2, captura.getMensagens().size());
		for (String mensagem : captura.getMensagens()) {
			assertTrue(mensagem, mensagem.contains("Não foi possível ler a coleção do Anki"));
		}
	}

}
