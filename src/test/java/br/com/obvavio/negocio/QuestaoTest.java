/*
 * Tests question draws and subject counts against the program's database. Before each test both
 * tables are emptied, and then three records are created. "Direito" is active and active for
 * questions, and holds one correct and one wrong question. "Português" is inactive in both flags
 * and holds one wrong question.
 */
package br.com.obvavio.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.obvavio.CapturaMensagens;
import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.notificadores.NotificadorMaterias;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;

public class QuestaoTest {

	private Materia ativa;
	private Materia semQuestoes;
	private Questao primeira;
	private Questao errada;

	@Before
	public void cadastra() throws SQLException {
		// Questions are deleted first because they point to subjects.
		Conexao.getConexao().createStatement().executeUpdate("DELETE FROM QUE_QUESTOES");
		Conexao.getConexao().createStatement().executeUpdate("DELETE FROM MAT_MATERIA");
		ativa = materia("Direito", true, true);
		semQuestoes = materia("Português", false, false);
		primeira = questao(ativa, false);
		errada = questao(ativa, true);
		questao(semQuestoes, true);
	}

	private Materia materia(String nome, boolean ativo, boolean ativoQuestao) {
		Materia materia = new Materia();
		materia.setNome(nome);
		materia.setAtivo(ativo);
		materia.setAtivoQuestao(ativoQuestao);
		materia.salvar();
		return materia;
	}

	private Questao questao(Materia materia, boolean errou) {
		Questao questao = new Questao();
		questao.setPergunta("Pergunta de " + materia.getNome());
		questao.setResposta("Resposta");
		questao.setIdMateria(materia.getId());
		questao.salvar();
		// errou true records a wrong answer, which puts the question among the wrong ones.
		questao.registraResposta(!errou);
		return questao;
	}

	@Test
	public void sorteiaSomenteQuestoesDeMateriasAtivasEmQuestoes() {
		Questao questao = new Questao();
		// Only Direito's two questions count, because Português is not active for questions. They
		// come back in the order they were created.
		assertEquals(Integer.valueOf(2), questao.getQuantidadeSorteio());
		assertEquals(primeira.getId(), questao.getQuestaoSorteada(0).getId());
		assertEquals(errada.getId(), questao.getQuestaoSorteada(1).getId());
		// An index past the two drawable questions gives null.
		assertNull(questao.getQuestaoSorteada(2));

		// Only errada was answered wrong. Recording that answer also set its error date.
		assertEquals(Integer.valueOf(1), questao.getQuantidadeSorteioErro());
		assertEquals(errada.getId(), questao.getQuestaoErroSorteada(0).getId());
		assertNotNull(questao.getQuestaoErroSorteada(0).getDtErro());

		// Por matéria, a marca de questões ativas não se aplica
		assertEquals(Integer.valueOf(1), questao.getQuantidadeSorteio(semQuestoes));
		// Português's only question is returned when the draw is limited to that subject.
		assertEquals("Pergunta de Português", questao.getQuestaoSorteada(0, semQuestoes).getPergunta());
	}

	@Test
	public void acertarTiraQuestaoDasErradas() {
		// A correct answer takes the question out of the wrong ones, leaving 0.
		errada.registraResposta(true);
		assertEquals(Integer.valueOf(0), new Questao().getQuantidadeSorteioErro());
	}

	@Test
	public void materiasAtivasComContagem() {
		// Only Direito is active. The count query lists it with 2 questions, 1 of them wrong,
		// while consultarEstatistica returns both subjects.
		assertEquals(1, new Materia().getAtivas().size());
		Materia contada = new Materia().consultarTodasComContagemQuestao().get(0);
		assertEquals("Direito", contada.getNome());
		assertEquals(Integer.valueOf(2), contada.getNumeroQuestoes());
		assertEquals(Integer.valueOf(1), contada.getNumeroQuestoesErro());
		assertEquals(2, new Materia().consultarEstatistica().size());
	}

	@Test
	public void sorteioComPesoSemNenhumaQuestao() throws SQLException {
		// With no questions left, the weighted draw by questions still has to pick a subject. The
		// test expects the first logged message to name Direito.
		Conexao.getConexao().createStatement().executeUpdate("DELETE FROM QUE_QUESTOES");
		CapturaMensagens captura = CapturaMensagens.iniciar();
		try {
			NotificadorMaterias.getInstance().sorteiaMateriaComPesoQuestoes();
			assertTrue(captura.getMensagens().get(0).contains("Direito"));
		} finally {
			// Detached in finally, so later tests don't keep collecting through it.
			captura.parar();
		}
	}

}
