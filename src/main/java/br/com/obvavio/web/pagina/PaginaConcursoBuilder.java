package br.com.obvavio.web.pagina;

import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.HttpMethod;
import com.gargoylesoftware.htmlunit.WebRequest;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Busca questões num site de concurso. Cada site concreto sabe entrar, achar a questão na
 * página de pesquisa e responder a ela.
 */
public abstract class PaginaConcursoBuilder extends PaginaBase {

	/**
	 * Filled by buscaQuestaoNoSite during buscaProximaQuestao.
	 */
	protected QuestaoConcurso proximaQuestao;
	protected UrlQC urlPesquisa;
	protected HtmlPage paginaPesquisa;

	public abstract void fazerLogin() throws FailingHttpStatusCodeException, MalformedURLException, IOException;

	protected abstract void buscaQuestaoNoSite();

	/**
	 * Responde com a alternativa de índice opcao (a partir de 0) e devolve o texto do resultado.
	 */
	public abstract String responderQuestao(int opcao);

	protected abstract String getUrlLogin();

	public QuestaoConcurso buscaProximaQuestao(UrlQC url) {
		urlPesquisa = url;
		// A new instance per search, so data from the previous question never carries over.
		proximaQuestao = new QuestaoConcurso();
		buscaQuestaoNoSite();
		// Depois da busca, pois o site pode ter trocado a questão
		proximaQuestao.setPaginaBuilder(this);
		return proximaQuestao;
	}

	protected HtmlPage post(String url, List<NameValuePair> parametros) throws IOException {
		// A malformed url throws MalformedURLException, which is an IOException.
		WebRequest requisicao = new WebRequest(new URL(url), HttpMethod.POST);
		requisicao.setRequestParameters(parametros);
		// Sent with webClient, so the request carries the cookies from fazerLogin.
		return webClient.getPage(requisicao);
	}

	/**
	 * O primeiro elemento tag dentro de element cujo atributo tem exatamente o valor dado, ou null.
	 */
	protected HtmlElement getFirstElementByAttribute(HtmlElement element, String tag, String attribute, String value) {
		// Children are checked in document order, and the first match wins.
		for (HtmlElement filho : element.getElementsByTagName(tag)) {
			if (filho.getAttribute(attribute).equals(value)) {
				return filho;
			}
		}
		return null;
	}

}
