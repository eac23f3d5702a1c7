/*
 * Checks that a value written through one QuestionatorFileManager is read by another instance,
 * that interval input is trimmed, and that invalid interval input keeps the stored value. It also
 * checks that a key never written is read from the default values.
 */
package br.com.obvavio.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QuestionatorFileManagerTest {

	@Test
	public void intervaloInvalidoMantemOGravadoEOutraInstanciaVeAGravacao() {
		QuestionatorFileManager tela = new QuestionatorFileManager();
		QuestionatorFileManager notificador = new QuestionatorFileManager();

		// " 12 " is trimmed and stored as 12, and the second instance reads it back.
		tela.gravaIntervaloNotificacaoMateria(" 12 ");
		assertEquals(Integer.valueOf(12), notificador.getIntervaloNotificacaoMateria());

		// "abc", "0" and "" are all refused, so the interval read afterwards is still 12.
		tela.gravaIntervaloNotificacaoMateria("abc");
		tela.gravaIntervaloNotificacaoMateria("0");
		tela.gravaIntervaloNotificacaoMateria("");
		assertEquals(Integer.valueOf(12), notificador.getIntervaloNotificacaoMateria());

		// A boolean property written by one instance is seen by the other.
		tela.gravaPropriedade(false, "notificadorMateriaAtivo");
		assertEquals(false, notificador.isNotificadorMateriaAtivo());
		// Chave nunca gravada vem do arquivo de valores padrão
		assertEquals(Integer.valueOf(30), notificador.getIntervaloNotificacaoQuestao());
	}

}
