/*
 * Runs the web.pagina classes against the local simulated site, whose address is held in base for
 * the whole class. Questions and sessions the site records outlive a single test. Tests that
 * repoint properties put back the values SiteDeTeste wrote, in finally blocks.
 */
package br.com.obvavio.web.pagina;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.obvavio.CapturaMensagens;
import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;

import java.io.IOException;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * As páginas de web.pagina contra o site simulado de stubs/site.
 */
public class PaginasSiteSimuladoTest {

	private static String base;
	private QuestionatorFileManager fileManager = new QuestionatorFileManager();

	@BeforeClass
	public static void iniciaSite() throws IOException {
		// Besides starting the site, SiteDeTeste.iniciar writes its addresses, the login and
		// password and usarProxy=false into the configuration, so page objects built later read
		// them.
		base = SiteDeTeste.iniciar();
	}

	@Test
	public void buscaERespondeQuestoesAteAcabarem() {
		DiretorQuestoesConcurso diretor = new DiretorQuestoesConcurso();
		UrlQC url = new UrlQC(base + "/qconcursos/questoes?disciplina[]=portugues");

		QuestaoConcurso multipla = diretor.construirQuestao(url);
		assertTrue(multipla.getPergunta().contains("a leitura di\u00e1ria"));
		// The first portugues question in the simulated bank is Q101, with five alternatives.
		assertEquals(5, multipla.getRepostas().size());
		assertTrue(multipla.getRepostas().get(2).replaceAll("\\s+", " ").contains("c) amplia o vocabul\u00e1rio"));
		assertTrue(multipla.getTextoAssociado().contains("Quem l\u00ea todos os dias"));
		// The bank keeps comments as author/text pairs; four entries give two comments.
		assertEquals(2, multipla.getQuantidadeComentarios());
		assertTrue(multipla.getComentarios().contains("Cuidado com a letra B"));
		assertEquals(base + "/qconcursos/questoes?te=Q101", multipla.getLinkQuestao());
		// Q101's answer is index 2, so answering 0 is wrong and the message names letter C.
		assertEquals("Voc\u00ea errou!\nRespota correta: C.", multipla.getPaginaBuilder().responderQuestao(0));

		// Answering Q101 marked it as done for this user on this site, so the same URL now brings
		// Q102, a Certo/Errado question without associated text.
		QuestaoConcurso certoErrado = diretor.construirQuestao(url);
		assertTrue(certoErrado.getPergunta().contains("tempo decorrido"));
		assertEquals(Arrays.asList("Certo", "Errado"), certoErrado.getRepostas());
		assertTrue(certoErrado.getComentarios().contains("indica tempo passado"));
		assertNull(certoErrado.getTextoAssociado());
		assertEquals("Parab\u00e9ns! Voc\u00ea acertou!", certoErrado.getPaginaBuilder().responderQuestao(0));

		// With both portugues questions answered, a question still comes back, but its pergunta is
		// null.
		assertNull(diretor.construirQuestao(url).getPergunta());
		// A questoesdeconcursos search URL gives null from construirQuestao itself, not a question
		// with empty fields.
		assertNull(diretor.construirQuestao(new UrlQC(base + "/questoesdeconcursos/pesquisar?te=teste")));
	}

	@Test
	public void buscaQuestaoAprovaConcursosSemLogin() {
		// O programa não entra neste site antes de buscar: a pesquisa tem de trazer o enunciado assim mesmo
		QuestaoConcurso questao = new DiretorQuestoesConcurso()
				.construirQuestao(new UrlQC(base + "/aprovaconcursos/questoes?disciplina=informatica"));
		// Q103 is the only informatica question in the simulated bank.
		assertTrue(questao.getPergunta().contains("Um teste de software"));
	}

	@Test
	public void entraNoQuestoesDeConcursosSemSenhaNaUrl() {
		PaginaQuestoesConcurso pagina = new PaginaQuestoesConcurso();
		pagina.fazerLogin();
		assertTrue(pagina.isLoggedIn());
		// The page reached after login must not carry the configured password in its address.
		assertFalse(pagina.webClient.getCurrentWindow().getEnclosedPage().getUrl().toString().contains("senha123"));
	}

	@Test
	public void questaoJaRespondidaNoQuestoesDeConcursosNaoDerrubaAResposta() {
		PaginaQuestoesConcurso pagina = new PaginaQuestoesConcurso();
		pagina.buscaProximaQuestao(new UrlQC(base + "/questoesdeconcursos/pesquisar?te=software"));
		// te=software matches Q103 by its text; its answer is index 1, so index 0 gets "errou"
		// with Errado.
		assertEquals("Voc\u00ea errou! Gabarito: Errado", pagina.responderQuestao(0));
		// O site simulado não mostra mais a questão respondida: a segunda resposta falha sem exceção
		assertNull(pagina.responderQuestao(0));
	}

	@Test
	public void avisaNovaVersaoSomenteQuandoVerificarVersao() {
		CapturaMensagens captura = CapturaMensagens.iniciar();
		try {
			// With verificarVersao false, building PaginaVersao shows no message; set to true, it
			// shows exactly one naming the version the simulated page offers.
			fileManager.gravaPropriedade(false, "verificarVersao");
			new PaginaVersao();
			assertTrue(captura.getMensagens().isEmpty());

			fileManager.gravaPropriedade(true, "verificarVersao");
			new PaginaVersao();
			assertEquals(1, captura.getMensagens().size());
			assertTrue(captura.getMensagens().get(0).contains("Nova vers\u00e3o dispon\u00edvel"));
			assertTrue(captura.getMensagens().get(0).contains("0.5.0 Beta"));
		} finally {
			captura.parar();
		}
	}

	@Test
	public void buscaQuestaoPeloProxyConfigurado() {
		// O endereço não resolve: a questão só chega pelo proxy que o PAC do site simulado indica
		fileManager.gravaPropriedade(base + "/proxy.pac", "proxy");
		fileManager.gravaPropriedade(true, "usarProxy");
		fileManager.gravaPropriedade("http://questoes.invalid/qconcursos", "enderecoQConcursos");
		try {
			QuestaoConcurso questao = new DiretorQuestoesConcurso()
					.construirQuestao(new UrlQC("http://questoes.invalid/qconcursos/questoes?disciplina=informatica"));
			assertTrue(questao.getPergunta().contains("Um teste de software"));
		} finally {
			// Restores the direct-access settings SiteDeTeste wrote, so tests running afterwards
			// reach the site without the proxy.
			fileManager.gravaPropriedade(false, "usarProxy");
			fileManager.gravaPropriedade(base + "/qconcursos", "enderecoQConcursos");
		}
	}

}
