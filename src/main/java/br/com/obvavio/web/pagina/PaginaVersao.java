/*
 * Checks, when constructed, whether a newer release is published. It loads the configured version
 * page and reads the elements "versaoatual" and "url". When version checking is on in the settings
 * and the published text differs from VERSAO_ATUAL, it offers three choices to the user. Every
 * failure is only logged, so construction never throws from the check.
 */
package br.com.obvavio.web.pagina;

import br.com.obvavio.Util;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaginaVersao extends PaginaBase {
	private Logger logger = LogManager.getLogger(PaginaVersao.class.getName());
	private String urlPesquisa = fileManager.getPropriedadeString("urlVersao");
	private HtmlPage paginaPesquisa;
	/**
	 * Compared by exact string equality, so any difference, higher or lower, triggers the prompt.
	 */
	public static final String VERSAO_ATUAL = "0.4.2 Beta";

	public PaginaVersao() {
		super();
		consideraProxy();
		buscaVersao();
	}

	private void buscaVersao() {
		try {
			// Script errors no longer abort the load, and the cache is cleared so the version page
			// is fetched fresh.
			webClient.getOptions().setThrowExceptionOnScriptError(false);
			webClient.getCache().clear();
			paginaPesquisa = webClient.getPage(urlPesquisa);
			String versaoPagina = paginaPesquisa.getElementById("versaoatual").asText().trim();
			String url = paginaPesquisa.getElementById("url").asText().trim();
			Boolean verificarVersao = fileManager.isVerificarVersao();
			if (verificarVersao && !versaoPagina.equals(VERSAO_ATUAL)) {

				String[] options = new String[3];
				options[0] = "Ok! Depois vejo isso!";
				options[1] = "Ir para a p\u00e1gina de download!";
				options[2] = "N\u00e3o verifique atualiza\u00e7\u00f5es!";
				String mensagem = "A vers\u00e3o " + versaoPagina + " do Questionator est\u00e1 dispon\u00edvel. " + "\nSua ver\u00e3o \u00e9: " + VERSAO_ATUAL;
				// The returned index matches the options array; 0, or any other value, leaves
				// things unchanged.
				int option = Util.exibeOpcoes("Nova vers\u00e3o dispon\u00edvel.", mensagem, options);
				// Só abre o link de download que está no mesmo site da página de versão
				if (option == 1 && new URL(url).getHost().equals(new URL(urlPesquisa).getHost())) {
					Util.abrelink(url);
				}
				if (option == 2) {
					// Saves verificarVersao as false, so later runs skip the prompt.
					fileManager.gravaPropriedade(false, "verificarVersao");
				}
			}
		} catch (FailingHttpStatusCodeException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
		} catch (MalformedURLException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
		} catch (Exception e) {
			logger.error(ExceptionUtils.getStackTrace(e));
		}
	}

	/**
	 * Runs the version check on its own.
	 */
	public static void main(String[] args) {
		new PaginaVersao();
	}

}
