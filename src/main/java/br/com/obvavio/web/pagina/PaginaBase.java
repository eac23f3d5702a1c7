package br.com.obvavio.web.pagina;

import br.com.obvavio.data.QuestionatorFileManager;

import com.gargoylesoftware.htmlunit.WebClient;

/**
 * Base das páginas lidas pelo HtmlUnit: o navegador, um navegador auxiliar que usa os mesmos
 * cookies (a mesma sessão) e o proxy das configurações.
 */
public class PaginaBase {

	protected QuestionatorFileManager fileManager = new QuestionatorFileManager();
	protected WebClient webClient = new WebClient();
	protected WebClient webClientAuxiliar = new WebClient();

	public PaginaBase() {
		configura(webClient);
		configura(webClientAuxiliar);
		// Sharing the cookie manager lets requests from the auxiliary client carry the session
		// opened by webClient.
		webClientAuxiliar.setCookieManager(webClient.getCookieManager());
	}

	private void configura(WebClient cliente) {
		// CSS is not processed. Script errors do not throw, so faulty scripts on a page do not
		// abort reading it.
		cliente.getOptions().setCssEnabled(false);
		cliente.getOptions().setThrowExceptionOnScriptError(false);
	}

	/**
	 * Usa a URL de configuração automática do proxy somente quando "usarProxy" está marcado.
	 */
	protected void consideraProxy() {
		if (fileManager.isPropriedadeAtiva("usarProxy")) {
			forcaProxy();
		}
	}

	/**
	 * Usa a URL de configuração automática do proxy gravada, esteja ou não marcado "usarProxy".
	 */
	protected void forcaProxy() {
		String urlProxy = fileManager.getPropriedadeString("proxy");
		// Both clients get the same proxy, so neither sends requests outside it.
		webClient.getOptions().getProxyConfig().setProxyAutoConfigUrl(urlProxy);
		webClientAuxiliar.getOptions().getProxyConfig().setProxyAutoConfigUrl(urlProxy);
	}

}
