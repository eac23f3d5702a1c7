/*
 * Drives two Swing configuration screens by finding their text fields and buttons among the
 * container's direct children, typing values and clicking, then reads back what was stored. The
 * first test checks the URL_QC table through UrlQC.consultarTodas, and the second checks the
 * "proxy" property through QuestionatorFileManager.
 */
package br.com.obvavio.tela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.obvavio.CapturaMensagens;
import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.negocio.UrlQC;

import java.awt.Component;
import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.Test;

public class TelaConfigTest {

	@Test
	public void urlDeConcursoSemUrlEhRecusadaEPreenchidaEhGravada() throws Exception {
		// Emptying URL_QC first means the later size checks count only rows this test adds.
		Conexao.getConexao().createStatement().execute("DELETE FROM URL_QC");
		TelaConfigQuestoesConcurso tela = new TelaConfigQuestoesConcurso();
		campo(tela, 1).setText("Direito Civil");
		campo(tela, 2).setText("  ");
		CapturaMensagens captura = CapturaMensagens.iniciar();
		botao(tela, "Adicionar").doClick();
		captura.parar();
		// A blank URL (two spaces) is refused: the first captured message ends with the warning
		// and no row is written.
		assertTrue(captura.getMensagens().get(0).endsWith("Informe o nome e a URL!"));
		assertEquals(0, new UrlQC().consultarTodas().size());

		campo(tela, 2).setText("http://127.0.0.1/qconcursos/questoes?materia=civil");
		botao(tela, "Adicionar").doClick();
		List<UrlQC> urls = new UrlQC().consultarTodas();
		assertEquals(1, urls.size());
		assertEquals("Direito Civil", urls.get(0).getNome());
		assertEquals("http://127.0.0.1/qconcursos/questoes?materia=civil", urls.get(0).getUrl());
	}

	@Test
	public void proxyGravaAUrl() {
		TelaConfigProxy tela = new TelaConfigProxy();
		campo(tela, 0).setText("http://127.0.0.1:8080/proxy.pac");
		botao(tela, "Salvar URL do Proxy").doClick();
		assertEquals("http://127.0.0.1:8080/proxy.pac", new QuestionatorFileManager().getPropriedadeString("proxy"));
	}

	/** O campo de texto de ordem indice na tela (sem contar campos de senha). */
	private JTextField campo(Container tela, int indice) {
		// Only direct children are visited, so a field or button inside a nested panel is not
		// found.
		for (Component c : tela.getComponents()) {
			// The exact-class test skips any JTextField subclass; the post-decrement counts only
			// matches, so index 1 returns the second plain text field.
			if (c.getClass() == JTextField.class && indice-- == 0) {
				return (JTextField) c;
			}
		}
		// By now indice has dropped once per match, so asking for 2 on a screen with one field
		// reports "campo 1".
		throw new AssertionError("campo " + indice);
	}

	private JButton botao(Container tela, String texto) {
		for (Component c : tela.getComponents()) {
			if (c instanceof JButton && texto.equals(((JButton) c).getText())) {
				return (JButton) c;
			}
		}
		throw new AssertionError(texto);
	}

}
