/*
 * Tests PaginaQuestoesConcurso against the site that SiteDeTeste starts once per class. Before
 * each test, a new page fetches the first question for a search on the term teste. Three tests
 * inspect the state that fetch leaves: login, question text and answer options. The other two run
 * their own searches, one for a term no question matches, expecting no exception, and one with a
 * filter URL, expecting a teacher comment.
 */
package br.com.obvavio.data.dao;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;
import br.com.obvavio.web.pagina.PaginaQuestoesConcurso;
import br.com.obvavio.web.pagina.SiteDeTeste;

import java.io.IOException;

import java.sql.SQLException;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PaginaQuestaoConcursosTeste {

	private PaginaQuestoesConcurso pagina;

	private UrlQC urlQCPadrao;

	/**
	 * The base address comes from the configured property enderecoQuestoesDeConcursos, and every
	 * search URL below is built on it.
	 */
	private String endereco = new QuestionatorFileManager().getPropriedadeString("enderecoQuestoesDeConcursos");

	@BeforeClass
	public static void iniciaSite() throws IOException {
		SiteDeTeste.iniciar();
	}

	@Before
	public void setup() {

		// Inicializa a página
		pagina = new PaginaQuestoesConcurso();

		urlQCPadrao = new UrlQC();
		String url = endereco + "/pesquisar?te=teste";
		urlQCPadrao.setUrl(url);
		// The returned question is discarded here; the tests read it back through
		// getProximaQuestao.
		pagina.buscaProximaQuestao(urlQCPadrao);

	}

	@Test
	public void testaLoginQuestoesConcursos() {
		Assert.assertTrue("Erro ao efetuar login no Questão de Concursos", pagina.isLoggedIn());
	}

	@Test
	public void testaBuscaCampoPergunta() throws SQLException {

		Assert.assertNotNull("A pergunta está nula", pagina.getProximaQuestao().getPergunta());

	}

	@Test
	public void testaBuscaCamposResposta() throws SQLException {

		Assert.assertNotSame("Nenhuma Opção de resposta encontrada", 0, pagina.getProximaQuestao().getRepostas().size());

	}

	@Test
	public void testaBuscaQuestaoVazia() throws SQLException {

		// Any exception from the search becomes an assertion failure; the returned question is not
		// examined.
		try {

			String url = endereco + "/pesquisar?te=nenhuma-questao-tem-este-texto";
			UrlQC urlQC = new UrlQC();
			urlQC.setUrl(url);

			pagina.buscaProximaQuestao(urlQC);

		} catch (Exception e) {
			Assert.assertTrue("Nenhuma excessão deveria ter sido gerada", false);
		}

	}

	@Test
	public void testaBuscaComentarioProfessor() {

		// The search URL carries the full set of filter parameters, most of them left empty.
		String urlProfessor = endereco + "/pesquisar?te=&og=&in=&an=&cg=&es=&md=&di=&ss=&ni=&ar=&at=&gc=1&cd=&pv=&tg=&mc=&rs=&rc=&ri=&pp=5&dt=&nt=&bt=Filtrar";

		// Replaces the page prepared in setup, so this fetch starts from a new object.
		pagina = new PaginaQuestoesConcurso();	
		QuestaoConcurso questao = pagina.buscaProximaQuestao(new UrlQC(urlProfessor));
		
		// indexOf returns -1 when the comment text lacks the marker gabarito-completo.
		Assert.assertNotSame("Deveria ter encontrado um comentário do professor, mas não encontrou", -1, questao.getComentarios().indexOf("gabarito-completo"));		
		
	}
	
}
