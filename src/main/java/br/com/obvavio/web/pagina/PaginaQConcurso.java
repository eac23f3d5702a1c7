/*
 * Scrapes one question from the QC site into proximaQuestao and submits answers to it.
 * buscaQuestaoNoSite loads the search page and calls fazerLogin, which runs postLogin, when the
 * page lacks the logout text. It then finds the question id and fills comments, associated text,
 * link, statement and alternatives in that order. The search page stays in paginaPesquisa, and
 * responderQuestao submits the chosen option through its form, so a search must run before any
 * answer. Relative image addresses in saved fragments are made absolute with the site address.
 */
package br.com.obvavio.web.pagina;

import br.com.obvavio.Util;
import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.QuestaoConcurso;

import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.html.DomElement;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlButton;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlImage;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaginaQConcurso extends PaginaConcursoBuilder {

	private Logger logger = LogManager.getLogger(PaginaQConcurso.class.getName());
	private String enderecoSite = new QuestionatorFileManager().getPropriedadeString("enderecoQConcursos");
	private String urlLogin = enderecoSite + "/entrar";
	/**
	 * Search page read by the fill methods and by responderQuestao; clicks that open comment or
	 * text pages don't replace it.
	 */
	private HtmlPage paginaPesquisa;
	private QuestionatorFileManager fileManager = new QuestionatorFileManager();
	/**
	 * Set only when postLogin completes; a login attempt that throws keeps the previous value.
	 */
	private boolean isLogin = false;

	public PaginaQConcurso() {
	
		webClient.getOptions().setRedirectEnabled(true);
		consideraProxy();
	}

	@Override
	public void fazerLogin() {

		try {
			postLogin();

		} catch (FailingHttpStatusCodeException e) {
			// On an HTTP error status the proxy is forced and the login is tried exactly once
			// more; errors of that retry are swallowed and surface only through the isLogin check
			// below.
			forcaProxy();
			try {
				postLogin();
			} catch (FailingHttpStatusCodeException
					| IOException e1) {  }
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if ( !isLogin ){
			Util.exibeErro("Erro ao fazer login no QC!");
		}
	}

	private void postLogin() throws FailingHttpStatusCodeException,
			MalformedURLException, IOException {
         
		HtmlPage loginPage = webClient.getPage(getUrlLogin());
		HtmlForm loginForm = loginPage.getHtmlElementById("form-login-interno");

		loginForm.getInputByName("login").setValueAttribute(fileManager.getUsuarioQC());
		loginForm.getInputByName("password").setValueAttribute(fileManager.getSenhaQC());

		HtmlPage clicado = loginForm.getInputByName("commit").click();
		String logado = clicado.getWebResponse().getContentAsString();

		isLogin = isLoggedIn(logado);
	}

	private boolean isLoggedIn(String paginaAsString) {

		// A page counts as logged in when the text Sair appears past its first character, so a
		// page containing a Sair logout link returns true.
		if (paginaAsString.indexOf("Sair") <= 0) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void buscaQuestaoNoSite() {

		try {

			paginaPesquisa = webClient.getPage(urlPesquisa.getUrlAjustadaNovoQC());

			// Logs in at most once and reloads; if the page still lacks Sair the method returns
			// and proximaQuestao keeps its previous question.
			if (!isLoggedIn(paginaPesquisa.asXml())) {
				fazerLogin();
				paginaPesquisa = webClient.getPage(urlPesquisa.getUrlAjustadaNovoQC());
				if (!isLoggedIn(paginaPesquisa.asXml())) {
					return;
				}
			}

			List<DomElement> secoes = paginaPesquisa.getElementsByTagName("section");
			String idQuestao = null;
			String idBuscaPagina = null;

			for (DomElement secao : secoes) {
				idBuscaPagina = secao.getId();

				if (idBuscaPagina.contains("uma-questao-")) {

					// The id is what follows the prefix, e.g. section uma-questao-12345 gives
					// 12345; only the first matching section is used.
					idQuestao = idBuscaPagina.substring("uma-questao-".length());
					break;
				}
			}
			// The question is replaced before parsing, so when no section matched, idQuestao is
			// null, parseLong throws, the catch below logs it and proximaQuestao is left empty.
			proximaQuestao = new QuestaoConcurso();
			proximaQuestao.setIdQuestaoConcurso(Long.parseLong(idQuestao));

			List<HtmlElement> divs = null;
			HtmlElement secaoPergunta = null;

			secaoPergunta = paginaPesquisa.getHtmlElementById(idBuscaPagina);
			divs = secaoPergunta.getHtmlElementsByTagName("div");

			// Each fill step builds element ids from the question id set above, so it must come
			// after it; the div list was taken from the search page, so pages opened by comment
			// and text clicks don't affect later steps.
			preencheComentarios();
			preencheTextoAssociado(divs);
			preencheLinkQuestao(secaoPergunta);
			preenchePergunta(divs);
			preencheRespostas(divs);

		} catch (FailingHttpStatusCodeException e) {
			logger.error(ExceptionUtils.getStackTrace(e));

		} catch (MalformedURLException e) {
			Util.exibeErro("Problema com a URL de busca de questão! \n "+ urlPesquisa.getNome());
			logger.error(ExceptionUtils.getStackTrace(e));
		}
		catch (Exception e) {
			logger.error(ExceptionUtils.getStackTrace(e));
		}
	}

	private void preencheLinkQuestao(HtmlElement secaoPergunta) {

		List<HtmlElement> as = secaoPergunta.getHtmlElementsByTagName("a");
		String url = "";
		for (HtmlElement a : as) {
						
			url = a.getAttribute("href");
			if(url.contains("facebook")) {
				// The six is the length of [url]=, so the shared link is cut out between that
				// marker and &p[summary; if no anchor mentions facebook, url keeps the last
				// anchor's href, or empty text when there are none.
				url = url.substring(url.indexOf("[url]=") + 6, url.indexOf("&p[summary"));
				break;
			}
			
		}
		proximaQuestao.setLinkQuestao(url);
	}

	private void preenchePergunta(List<HtmlElement> divs) {

		for (HtmlElement div : divs) {
			// The trailing space matches enunciado only when another class follows it; the last
			// matching div sets the statement.
			if (div.getAttribute("class").contains("enunciado ")) {

				trataOcorrenciaImagens(div);
				proximaQuestao.setPergunta(div.asXml());

			}
		}
	}

	private void preencheRespostas(List<HtmlElement> divs) {

		List<HtmlElement> divsResposta = new ArrayList<HtmlElement>();
		for (HtmlElement div : divs) {
			if (div.getAttribute("id")	.equals(("uma-alternativa-" + proximaQuestao.getIdQuestaoConcurso()))) {
				divsResposta.add(div);
			}
		}

		// se encontrar mais de duas divs, quer dizer q' a questão é de
		// múltipla escolha
		if (divsResposta.size() > 2) {

			// Letters follow the order of matching inner divs: the first gets a), the second b),
			// and the counter advances even when the opening tag below is not found, in which case
			// the text is saved without a letter.
			char contador = 'a';
			for (HtmlElement div : divsResposta) {

				for (HtmlElement div2 : div.getElementsByTagName("div")) {

					if (div2.getAttribute("class").indexOf("questoes-texto") >= 0 ) {

						trataOcorrenciaImagens(div2);
						String xmlContent = div2.asXml();
						String busca = "<div class=\"questoes-texto left\">";
						int indice = xmlContent.indexOf(busca);
						
						if ( indice != -1 ) {
							indice = indice + busca.length();
							xmlContent = xmlContent.substring(0, indice) + contador + ") "+ xmlContent.substring(indice) ; 
						}
						proximaQuestao.addStringResposta(xmlContent);
						contador++;
					}

				}
			}

		} else {
		   proximaQuestao.addStringResposta("Certo");
		   proximaQuestao.addStringResposta("Errado");
		}
	}

	/**
	 * Se existir um link para acesso ao texto associado ele será acessado e
	 * seus dados inseridos na questão.
	 * 
	 * @param divs
	 */
	private void preencheTextoAssociado(List<HtmlElement> divs) {

		for (HtmlElement div : divs) {
			if (div.getAttribute("id").equals(("texto-associado-link-" + proximaQuestao.getIdQuestaoConcurso()))) {

				Iterator<HtmlElement> it = div.getHtmlElementDescendants().iterator();
				if (it.hasNext()) {
					HtmlElement ancora = it.next();
					try {

						// The first descendant is assumed to be the link; a non-anchor fails the
						// cast, which is not an IOException and so is logged by
						// buscaQuestaoNoSite's catch-all, ending the rest of that question's
						// filling.
						HtmlPage paginaClicada = ((HtmlAnchor) ancora)	.click();
						HtmlElement textoHtml = paginaClicada.getHtmlElementById("texto-associado-"	+ proximaQuestao.getIdQuestaoConcurso());
						trataOcorrenciaImagens(textoHtml);
						String textoAssociado = textoHtml.asXml();
						proximaQuestao.setTextoAssociado(textoAssociado);
					} catch (IOException e) {
						logger.error("  buscar texto associado");
						logger.error(ExceptionUtils.getStackTrace(e));
					}
				}
			}
		}
	}

	private void preencheComentarios() {

		HtmlAnchor ancora = paginaPesquisa.getHtmlElementById( "link-comentarios-" + proximaQuestao.getIdQuestaoConcurso());

		// A link text starting with 0 means no comments, and no page is clicked.
		if (ancora.asText().substring(0, 1).equals("0")) {

			proximaQuestao.setQuantidadeComentarios(0);
			proximaQuestao.setPossuiComentarios(false);

		} else {
			
			proximaQuestao.setPossuiComentarios(true);
			// Plural is removed before singular so that 3 comentários becomes 3, not 3s; 1
			// comentário becomes 1.
			proximaQuestao.setQuantidadeComentarios(Integer.parseInt(
					ancora.asText()
					.replaceAll(" comentários", "")
					.replace(" comentário", "")));

			HtmlElement secaoComentarios = null;
			StringBuilder comentarios = new StringBuilder();
			
			try {
				
				HtmlPage paginaComentarios = ancora.click();
				webClient.waitForBackgroundJavaScript(10000); // espera para que o script do site adicione os comentários até 10 segundos

				secaoComentarios = paginaComentarios.getHtmlElementById( "comentarios-" + proximaQuestao.getIdQuestaoConcurso());
				trataOcorrenciaImagens(secaoComentarios);
						    
				System.out.println(secaoComentarios.asXml());
				List<HtmlElement> elements = secaoComentarios.getHtmlElementsByTagName("article");
				
				for (HtmlElement article : elements) {
					
					comentarios.append(getFirstElementByAttribute(article, "div", "class", "opcoes-dados").asXml());
					comentarios.append("<div class=\"clear\"> </div>");
					comentarios.append(getFirstElementByAttribute(article, "div", "class", "comentario-ler").asXml());
					comentarios.append("<div class=\"clear\"> </div>");
					comentarios.append(getFirstElementByAttribute(article, "div", "class","um-comentario-avaliacao" ).asXml());
					comentarios.append("<hr/>");
					comentarios.append("<div class=\"clear\"> </div>");
				}
				
			} catch (Throwable e) {
				logger.error("Erro ao buscar comentários");
				logger.error(ExceptionUtils.getStackTrace(e));
			}
				
			// Runs even after a failure caught above, so comments appended before it are still
			// stored.
			proximaQuestao.setComentarios(comentarios.toString());
		}
	}

	@Override
	public String responderQuestao(int opcao) {

		HtmlForm formQuestao = paginaPesquisa.getHtmlElementById("alternativas-questoes-"
						+ getProximaQuestao().getIdQuestaoConcurso());

		List<HtmlInput> inputs = formQuestao.getInputsByName("resposta");

		try {
		   
			// opcao is a zero-based index into the resposta inputs, so 0 picks the first; an index
			// out of range is not caught here.
			inputs.get(opcao).click();
			List<HtmlElement> buttons = formQuestao.getElementsByTagName("button");
			HtmlButton button = (HtmlButton) buttons.get(0);
			
            HtmlPage paginaClicada = button.click();
            webClient.waitForBackgroundJavaScript(10000);
            
            HtmlElement divCerto = paginaClicada.getHtmlElementById("acertou-questao-" + getProximaQuestao().getIdQuestaoConcurso());
            HtmlElement divErrado = paginaClicada.getHtmlElementById("errou-questao-" + getProximaQuestao().getIdQuestaoConcurso());
            String resposta = "";
            
			// An empty style attribute on the acertou div is taken as a correct answer, and that
			// div's text is returned.
			if ( divCerto.getAttribute("style").equals("")) {   // acertou a questão!
				resposta += divCerto.asText();
			}else {
				resposta += "Você errou!\nRespota correta: ";
			    // Each fixed marker is checked in order against the errou div's markup and appends
			    // the label the code maps to it; when none is found the whole reply is replaced by
			    // that markup.
			    if ( divErrado.asXml().indexOf("5a2be21b") > 0 ) { // resposta certa!
			       resposta += "Certo.";
			       
			    }else if ( divErrado.asXml().indexOf("331db73d") > 0 ) { // resposta errada!
				   resposta += "Errado.";
				   
				}else if ( divErrado.asXml().indexOf("44aa048d") > 0 ){
				   resposta += "A.";
				   
				}else if ( divErrado.asXml().indexOf("61a69a70") > 0 ){
				   resposta += "B.";
				   
				}else if ( divErrado.asXml().indexOf("3da3454c") > 0 ){
				   resposta += "C.";
				   
				}else if ( divErrado.asXml().indexOf("2f088f6f") > 0 ){
				   resposta += "D.";
				   
				}else if ( divErrado.asXml().indexOf("bd3c7549") > 0 ){
				   resposta += "E.";
				   
				}else{
				   resposta = divErrado.asXml();
				}
			}
            
			return resposta;
			
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ajusta o endereço da imagem, que é relativo, para acesso remoto
	 * ao site QC.
	 * 
	 * @param element
	 */
	private void trataOcorrenciaImagens(HtmlElement element) {

		List<HtmlImage> imagens = element.getHtmlElementsByTagName("img");
		for (HtmlImage img : imagens) {

			// Spaces are encoded first, then any src containing http is left alone; e.g. /img/a
			// b.png becomes the site address followed by /img/a%20b.png.
			img.setAttribute("src", img.getSrcAttribute().replaceAll(" ", "%20"));
			boolean isExterna = img.getSrcAttribute().toLowerCase().indexOf("http") > -1;
			if (isExterna) {
				continue;
			}
			img.setAttribute("src", enderecoSite + img.getSrcAttribute());
		}
	}
	
	public QuestaoConcurso getProximaQuestao() {
		return proximaQuestao;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	
	public static void main(String[] args) {
	}
	
	@Override
	protected String getUrlLogin() {
		return urlLogin;
	}

}
