/*
 * Scrapes questions from the site whose address is read from the enderecoAprovaConcursos property.
 * fazerLogin posts the form fields to the login URL and keeps the reply in paginaPesquisa, which
 * isLoggedIn then reads; buscaQuestaoNoSite replaces that page with the search result and copies
 * the statement into proximaQuestao. responderQuestao returns null for every option.
 */
package br.com.obvavio.web.pagina;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaginaAprovaConcursos extends PaginaConcursoBuilder{

	private Logger logger = LogManager.getLogger(PaginaAprovaConcursos.class.getName());
	private String urlSite = fileManager.getPropriedadeString("enderecoAprovaConcursos");
	private String urlLogin = urlSite + "/principal/getLogin";
	
	@Override
	public void fazerLogin() throws FailingHttpStatusCodeException,	MalformedURLException, IOException {

		List<NameValuePair> parametros = new ArrayList<NameValuePair>();
	    parametros.add(new NameValuePair("lembrarSenha", "0"));
	    parametros.add(new NameValuePair("login", "usuario@example.com"));
	    parametros.add(new NameValuePair("senha", "SENHA_AQUI"));
	    
        // The server's reply is stored in the shared page field, so isLoggedIn must be called
        // right after this and before any search replaces it.
        paginaPesquisa = post(urlLogin, parametros);
	}

	@Override
	protected void buscaQuestaoNoSite() {

		try {
			paginaPesquisa = webClient.getPage(urlPesquisa.getUrl());
			preenchePergunta();
			
		} catch (FailingHttpStatusCodeException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void preenchePergunta() {

		List<DomElement> divs = paginaPesquisa.getElementsByTagName("div");
		// Every div whose class contains enunciado overwrites the statement, so the last such div
		// on the page wins.
		for (DomElement div : divs) {
			System.out.println(div.getAttribute("class"));
			if ( div.getAttribute("class").contains("enunciado") ){
				proximaQuestao.setPergunta(div.asXml());		
			}
		}
	}

	@Override
	public String responderQuestao(int opcao) {

		return null;
	}

	@Override
	protected String getUrlLogin() {

		return urlLogin;
	}

	public boolean isLoggedIn() {

		if ( paginaPesquisa.asText().equals("1") ){
		   return true;
		}else{
           return false;
		}
		
	}

}
