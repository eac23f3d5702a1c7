/*
 * Checks login and question fetching in PaginaAprovaConcursos against the local site that
 * SiteDeTeste starts once for the class. Each test gets a new page object that has already logged
 * in. The question address comes from the configured property enderecoAprovaConcursos.
 */
package br.com.obvavio.data.dao;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;
import br.com.obvavio.web.pagina.PaginaAprovaConcursos;
import br.com.obvavio.web.pagina.SiteDeTeste;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;

import java.io.IOException;
import java.net.MalformedURLException;

import junit.framework.Assert;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * These tests run against the stand-in site of stubs/site. Setup logs in before every test.
 */
public class PaginaAprovaConcursosTeste {

	private PaginaAprovaConcursos pagina;
	/**
	 * Read once per test instance: the configured base address with /questoes/ appended, so a base
	 * A becomes A/questoes/.
	 */
	private String urlBaseQuestoes = new QuestionatorFileManager().getPropriedadeString("enderecoAprovaConcursos") + "/questoes/";

	@BeforeClass
	public static void iniciaSite() throws IOException {
		SiteDeTeste.iniciar();
	}

	@Before
	public void setup() throws FailingHttpStatusCodeException,
			MalformedURLException, IOException {

		pagina = new PaginaAprovaConcursos();
		// Login runs before every test, so testaLogin only checks the state that setup left.
		pagina.fazerLogin();

	}

	@Test
	public void testaLogin() throws FailingHttpStatusCodeException,
			MalformedURLException, IOException {
		Assert.assertTrue("Erro ao efetuar login no AprovaConcursos",
				pagina.isLoggedIn());
	}

	@Test
	public void testaBuscaCampoPergunta() {

		// This fetch relies on the session opened in setup; the assertion checks only that the
		// question text is not null.
		QuestaoConcurso qc = pagina.buscaProximaQuestao(new UrlQC(
				urlBaseQuestoes));
		System.out.println(qc.getPergunta());
		Assert.assertNotNull("A pergunta está nula", qc.getPergunta());

	}


}
