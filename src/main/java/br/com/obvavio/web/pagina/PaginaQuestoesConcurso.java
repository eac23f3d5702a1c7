/*
 * Scrapes one exam question from a configured question site with HtmlUnit and can then submit an
 * answer to it. buscaQuestaoNoSite logs in if needed and loads the search URL. It takes the first
 * form whose id contains "frm-resolver-questao" and fills proximaQuestao with the id, statement
 * HTML, alternatives, comment count, comments, teacher comments, link and associated text. The
 * steps share paginaPesquisa, proximaQuestao and the two anchor fields, so their order matters.
 * responderQuestao clicks the chosen radio input in that same form, submits it and reads the
 * answer shown on the page. If that fails, it reloads the question from its own link and answers
 * it there.
 */
package br.com.obvavio.web.pagina;

import br.com.obvavio.Util;
import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.QuestaoConcurso;

import com.gargoylesoftware.htmlunit.ElementNotFoundException;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.Page;
import com.gargoylesoftware.htmlunit.html.DomNode;
import com.gargoylesoftware.htmlunit.html.HtmlAnchor;
import com.gargoylesoftware.htmlunit.html.HtmlElement;
import com.gargoylesoftware.htmlunit.html.HtmlForm;
import com.gargoylesoftware.htmlunit.html.HtmlImage;
import com.gargoylesoftware.htmlunit.html.HtmlInput;
import com.gargoylesoftware.htmlunit.html.HtmlPage;
import com.gargoylesoftware.htmlunit.util.NameValuePair;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class PaginaQuestoesConcurso extends PaginaConcursoBuilder {
    /**
     * Base URL put before the login path, the associated-text path, the question link and every
     * relative image source.
     */
    private String enderecoSite = new QuestionatorFileManager().getPropriedadeString("enderecoQuestoesDeConcursos");
    private Logger logger = LogManager.getLogger(PaginaQuestoesConcurso.class.getName());
    private HtmlPage paginaPesquisa;
    private HtmlAnchor anchorComentarios = null;
    private HtmlAnchor anchorComentariosProfessor = null;
    private QuestionatorFileManager fileManager = new QuestionatorFileManager();
    /**
     * Set true only after a successful login and never reset here, so once one login succeeds,
     * later searches skip fazerLogin.
     */
    private boolean isLogin;

    public PaginaQuestoesConcurso() {
	super();
	consideraProxy();
    }

    @Override
    public void fazerLogin() {

	try {
	    List<NameValuePair> parametros = new ArrayList<NameValuePair>();
	    parametros.add(new NameValuePair("login", fileManager.getUsuarioQC()));
	    parametros.add(new NameValuePair("password", fileManager.getSenhaQC()));
	    parametros.add(new NameValuePair("remember_me", "1"));
	    parametros.add(new NameValuePair("commit", "Entrar"));
	    HtmlPage loginPage = post(getUrlLogin(), parametros);
	    String logado = loginPage.asXml();
	    // Login counts as successful only when the returned markup contains "Perfil" after
	    // position zero. Otherwise the user is told and a RuntimeException aborts the caller.
	    if (logado.indexOf("Perfil") <= 0) {
		Util.exibeErro(
			"Erro ao efetuar login no QC!\n Verifique seu usuário e senha!\n");
		throw new RuntimeException(
			"Erro ao efetuar login no QC!\n Verifique seu usuário e senha!");
	    }
	    isLogin = true;
	} catch (UnknownHostException e) {
	    // An unknown host is treated as a lost connection and rethrown. HTTP status, URL and I/O
	    // failures are only logged and leave isLogin false, so the next search tries to log in
	    // again.
	    Util.exibeErro("Parece que sua internet está fora do ar! \n Não foi possível fazer login no QC!");
	    logger.error(ExceptionUtils.getStackTrace(e));
	    throw new RuntimeException(
		    "Parece que sua internet está fora do ar!\n Não foi possível fazer login no QC!");
	} catch (FailingHttpStatusCodeException e) {
	    Util.exibeErro("Erro ao fazer login no QC! Sem resposta do servidor!");
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (MalformedURLException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (IOException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
    }

    @Override
    protected void buscaQuestaoNoSite() {

	try {
	    // Neste site é necessário fazer login antes de uma questão
	    if (!isLoggedIn()) {
		fazerLogin();
	    }

	    // Neste site, a primeira questão retornada do filtro tb possui
	    // comentarios/respostas.
	    paginaPesquisa = webClient.getPage(urlPesquisa.getUrlAjustada());
	    HtmlForm formPrimeiraQuestao = getFormPrimeiraQuestao(paginaPesquisa);

	    // No matching form means the search returned no question, and proximaQuestao is left as it
	    // was.
	    if (formPrimeiraQuestao == null) {
		return;
	    }
	    proximaQuestao = new QuestaoConcurso();

	    // The question number is the form id without its prefix, e.g. "frm-resolver-questao-123"
	    // gives 123. A non-numeric rest makes parseLong throw, and the generic handler below
	    // catches it.
	    String idQuestao = formPrimeiraQuestao.getId().replaceAll("frm-resolver-questao-", "");
	    proximaQuestao.setIdQuestaoConcurso(Long.parseLong(idQuestao));

	    // Must run before the comment steps, because it sets the anchor fields they read.
	    buscaLinksComentarios();

	    buscaComentariosQuestao();
	    buscaPergunta(formPrimeiraQuestao);
	    buscaRespostas(formPrimeiraQuestao);
	    buscaQuantidadeComentarios();

	    // Runs after buscaComentariosQuestao because it puts the teacher's text in front of the
	    // comments already stored.
	    buscaComentariosProfessor();
	    // The link set here is what responderQuestaoIsoladamente later loads.
	    buscaLinkQuestao();

	    buscaTextoAssociado(formPrimeiraQuestao);

	} catch (FailingHttpStatusCodeException e) {
	    Util.exibeErro("Problema na Internet ou Site QC está fora do ar! \n " + urlPesquisa.getNome());
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (MalformedURLException e) {
	    Util.exibeErro("Problema com a URL de busca de questão! \n " + urlPesquisa.getNome());
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (Exception e) {
	    Util.exibeErro("Erro desconhecido na busca da questão \n " + urlPesquisa.getNome());
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
    }

    /**
     * Returns the first form in document order whose id contains "frm-resolver-questao" anywhere,
     * or null when no form matches.
     */
    private HtmlForm getFormPrimeiraQuestao(HtmlPage pagina) {

	Iterator<HtmlForm> iterator = pagina.getForms().iterator();

	HtmlForm formulario;
	do {
	    if (!iterator.hasNext()) {
		return null;
	    }
	    formulario = iterator.next();
	} while (!(formulario.getId().indexOf("frm-resolver-questao") > -1));

	return formulario;
    }

    /**
     * 
     * Tb remove o DIV do ID texto-questao-* (quando houver)
     */
    private void buscaPergunta(HtmlForm formPrimeiraQuestao) {
	// Works on a deep clone, so the removals leave the live form intact for buscaRespostas and
	// buscaTextoAssociado, which read it afterwards.
	DomNode clone = formPrimeiraQuestao.cloneNode(true);
	for (HtmlElement elemento : clone.getHtmlElementDescendants()) {
	    // Drops the associated-text block, the answer area and the inputs, so the stored statement
	    // holds only the question text.
	    if (elemento.getId().indexOf("texto-questao-") == 0) {
		elemento.remove();
	    }

	    if (elemento.getId().indexOf("area-resolucao") == 0) {
		elemento.remove();
	    }

	    if (elemento.getTagName().equals("input")) {
		elemento.remove();
	    }
	    trataOcorrenciaImagens(elemento);
	}
	// A second pass by tag name removes any remaining inputs and divs with these id prefixes from
	// the clone.
	for (HtmlElement hElem : ((HtmlElement) clone).getHtmlElementsByTagName("input")) {
	    hElem.remove();
	}
	for (HtmlElement hElem : ((HtmlElement) clone).getHtmlElementsByTagName("div")) {
	    if (hElem.getId().indexOf("texto-questao-") == 0) {
		hElem.remove();
	    }
	    if (hElem.getId().indexOf("area-resolucao") == 0) {
		hElem.remove();
	    }
	}

	proximaQuestao.setPergunta(clone.asXml());
    }

    private void buscaRespostas(HtmlForm formPrimeiraQuestao) {
	List<HtmlElement> divs = formPrimeiraQuestao.getElementsByTagName("div");
	for (HtmlElement div : divs) {

	    // Only a div whose id is exactly "area-resolucao" holds the alternatives. More than two li
	    // items are taken as multiple choice, each one cleaned and added, so 5 items give 5
	    // alternatives. Two or fewer give the fixed "Certo" and "Errado" pair.
	    if (div.getId().equals("area-resolucao")) {
		List<HtmlElement> respostas = div.getHtmlElementsByTagName("li");
		if (respostas.size() > 2) {
		    for (HtmlElement resposta : respostas) {
			trataOcorrenciaImagens(resposta);
			proximaQuestao.addStringResposta(limpaLixoHTMLResposta(resposta.asXml()));
		    }
		} else {
		    proximaQuestao.addStringResposta("Certo");
		    proximaQuestao.addStringResposta("Errado");
		}
	    }
	}
    }

    private void buscaTextoAssociado(HtmlForm formPrimeiraQuestao) {
	List<HtmlElement> paragrafos = formPrimeiraQuestao.getElementsByTagName("p");
	for (HtmlElement p : paragrafos) {
	    // Only a paragraph whose id starts with "texto-questao-" carries the link to the
	    // associated text.
	    if (p.getId().indexOf("texto-questao-") != 0) {
		continue;
	    }

	    Long idQuestao = proximaQuestao.getIdQuestaoConcurso();
	    List<HtmlElement> as = p.getElementsByTagName("a");
	    String linkXML = as.get(0).asXml();
	    // Cuts the first anchor's markup from "texto_id=" up to the next single quote to get the
	    // query string, e.g. "...texto_id=77'..." gives "texto_id=77".
	    linkXML = linkXML.substring(linkXML.indexOf("texto_id="));
	    linkXML = linkXML.substring(0, linkXML.indexOf("'"));

	    try {
		String url = enderecoSite + "/questoes/exibir_texto/" + idQuestao + "?" + linkXML;
		// Fetched with webClientAuxiliar instead of webClient.
		HtmlPage paginaRecebida = webClientAuxiliar.getPage(url);
		trataOcorrenciaImagens(paginaRecebida.getDocumentElement());
		String texto = paginaRecebida.asXml();
		String charSeqBusca = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
		// Drops the XML declaration that asXml puts in front, so the text can be embedded in other
		// markup.
		if (texto.contains(charSeqBusca)) {
		    texto = texto.substring(charSeqBusca.length());
		}
		proximaQuestao.setTextoAssociado(texto);
	    } catch (IOException e) {
		logger.error(ExceptionUtils.getStackTrace(e));
	    }
	    // considerando que haverá apenas um elemento onde ID = "texto-questao-*",
	    // portanto, assim que encontrar, da break
	    break;
	}
    }

    /**
     * Waits for scheduled JavaScript and clicks the input named "commit" in the page's question
     * form, then waits again. Any exception is logged and gives null.
     */
    private HtmlPage commitResposta(HtmlPage paginaRespostaMarcada) {
	try {
	    waitJavaScriptBefore();
	    HtmlForm formPrimeiraQuestao = getFormPrimeiraQuestao(paginaRespostaMarcada);
	    HtmlInput commit = formPrimeiraQuestao.getInputByName("commit");
	    HtmlPage pagina = commit.click();
	    waitJavaScriptAfter();
	    return pagina;
	} catch (Exception e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
	return null;
    }

    /**
     * Clicks the input at zero-based index opcao among those named "resposta" and returns the
     * resulting page. A null form or an IOException gives null, while an index out of range
     * throws.
     */
    private Page marcaResposta(int opcao, HtmlForm form) {
	if (form == null) {
	    return null;
	}
	List<HtmlInput> inputs = form.getInputsByName("resposta");
	try {
	    return inputs.get(opcao).click();
	} catch (IOException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
	return null;
    }

    protected void buscaLinksComentarios() {
	// Both anchors are cleared first, so links from the previous question never carry over. The
	// second anchor in "resposta-<id>" is taken as the comments link only if its text contains
	// "omentarios".
	HtmlElement div = paginaPesquisa.getHtmlElementById("resposta-" + proximaQuestao.getIdQuestaoConcurso());
	List<HtmlAnchor> as = div.getHtmlElementsByTagName("a");
	anchorComentarios = null;
	anchorComentariosProfessor = null;
	if (as.get(1).asText().contains("omentarios")) {
	    anchorComentarios = as.get(1);
	}
	try {
	    // The teacher's link is optional; when it is absent, ElementNotFoundException leaves it
	    // null.
	    anchorComentariosProfessor = paginaPesquisa
		    .getHtmlElementById("gabarito-link-" + proximaQuestao.getIdQuestaoConcurso());
	} catch (ElementNotFoundException e) {
	    // quando nao encontrada.
	}
    }

    private void buscaLinkQuestao() {
	HtmlElement div = paginaPesquisa.getHtmlElementById("questoes");
	List<HtmlAnchor> as = div.getHtmlElementsByTagName("a");
	anchorComentarios = as.get(0);
	// The link is a site search for "Q" followed by the question number.
	proximaQuestao.setLinkQuestao(enderecoSite + "/pesquisar?te=Q" + proximaQuestao.getIdQuestaoConcurso());
    }

    private void buscaQuantidadeComentarios() {
	String comentarios = "";
	if (anchorComentarios != null) {
	    comentarios = anchorComentarios.asText();
	}
	// The count is the number between the first "(" and ")" of the anchor text, e.g. "Comentarios
	// (12)" gives 12. With no anchor, or with "(" absent or at position zero, the count is 0.
	int indiceInicio = comentarios.indexOf("(");
	if (indiceInicio > 0) {
	    comentarios = comentarios.substring(comentarios.indexOf("(") + 1, comentarios.indexOf(")"));
	} else {
	    comentarios = "0";
	}
	proximaQuestao.setQuantidadeComentarios(Integer.parseInt(comentarios));
    }

    @Override
    public String responderQuestao(int opcao) {
	return responderQuestaoComentarios(opcao);
    }

    public String responderQuestaoComentarios(int opcao) {
	// marcar resposta
	Page respostaMarcada = marcaResposta(opcao, getFormPrimeiraQuestao(paginaPesquisa));

	// When marking does not return an HTML page (no form, a failed click or a non-HTML response),
	// the question is answered again from its own link.
	if (!(respostaMarcada instanceof HtmlPage)) {
	    return responderQuestaoIsoladamente(opcao);
	}
	// efetuar a resposta (enviar)
	HtmlPage paginaComitada = commitResposta((HtmlPage) respostaMarcada);
	waitJavaScriptAfter();
	String resposta = "";

	int i = 0;
	// Each pass reads the first child text of "resposta-<id>" without waiting in between. On the
	// 41st pass the fallback replaces whatever was read, and if it also yields nothing, an error
	// is shown and null returned.
	while (resposta.equals("") && paginaComitada != null) {
	    // obter a resposta correta (mostrada na pagina)
	    i++;
	    HtmlElement elemento = paginaComitada.getHtmlElementById("resposta-" + proximaQuestao.getIdQuestaoConcurso());
	    resposta = elemento.getFirstChild().asText();
	    if (i > 40) {
		resposta = responderQuestaoIsoladamente(opcao);
		if (resposta != null && !resposta.equals("")) {
		    return resposta;
		} else {
		    Util.exibeErro("Erro na busca da resposta da questão!");
		    logger.error("Erro na busca da resposta da questão - com comentários.");
		    logger.error(paginaComitada.asText());
		    return null;
		}
	    }
	}

	// Reached when the commit gave no page, so the loop never ran.
	if (resposta.equals("")) {
	    return responderQuestaoIsoladamente(opcao);
	}
	return resposta;
    }

    public String responderQuestaoIsoladamente(int opcao) {
	try {
	    waitJavaScriptBefore();

	    // Depends on buscaLinkQuestao having set the link. It repeats mark, commit and read on a
	    // fresh page of the question.
	    HtmlPage paginaPesquisa2 = webClient.getPage(proximaQuestao.getLinkQuestao());
	    waitJavaScriptAfter();
	    HtmlPage respostaMarcada2 = (HtmlPage) marcaResposta(opcao, getFormPrimeiraQuestao(paginaPesquisa2));
	    waitJavaScriptAfter();

	    HtmlPage paginaComitada2 = commitResposta(respostaMarcada2);
	    waitJavaScriptAfter();
	    if (paginaComitada2 == null) {
		return null;
	    }

	    HtmlElement elemento = paginaComitada2.getHtmlElementById("resposta-" + proximaQuestao.getIdQuestaoConcurso());
	    return elemento.getFirstChild().asText();

	} catch (FailingHttpStatusCodeException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (MalformedURLException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (IOException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
	return null;
    }

    /**
     * Recebe a div com ID="box-comentarios" que exibe os comentários das questões
     */
    public void buscaComentariosQuestao() {
	// Clicks the comments link and waits up to 10 seconds for scripts. It then removes author and
	// "clear" divs, "area-sublinks", every form and arrow images from box "box-comentarios-<id>",
	// fixes image sources and stores the markup.
	try {
	    if (anchorComentarios == null) {
		// Questao sem comentarios
		proximaQuestao.setComentarios("");
		return;
	    }
	    HtmlPage paginaComentarios = anchorComentarios.click();
	    webClient.waitForBackgroundJavaScript(10000);
	    HtmlElement div = paginaComentarios
		    .getHtmlElementById("box-comentarios-" + proximaQuestao.getIdQuestaoConcurso());
	    // Forms are collected before the div removals, and they are removed after them.
	    List<HtmlElement> elements = div.getHtmlElementsByTagName("form");
	    for (HtmlElement e : div.getHtmlElementsByTagName("div")) {
		String cssClass = e.getAttribute("class");
		if (cssClass.equals("comment_author") || cssClass.equals("clear")) {
		    e.remove();
		}
		if (e.getId().equals("area-sublinks")) {
		    e.remove();
		}
	    }
	    for (HtmlElement e : elements) {
		e.remove();
	    }

	    for (HtmlElement e : div.getHtmlElementsByTagName("img")) {
		String cssClass = e.getAttribute("class");
		if (cssClass.equals("comment_arrow")) {
		    e.remove();
		}
	    }
	    trataOcorrenciaImagens(div);
	    proximaQuestao.setComentarios(div.asXml());
	} catch (IOException e) {
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (ElementNotFoundException e1) {
	    // When the comment box is missing, an error is shown and the stored comments stay as they
	    // were.
	    Util.exibeErro("Erro na busca dos comentários " + urlPesquisa.getNome());
	    logger.error(ExceptionUtils.getStackTrace(e1));
	}
    }

    public void buscaComentariosProfessor() {
	// No teacher link leaves the comments unchanged.
	if (anchorComentariosProfessor == null) {
	    return;
	}
	try {
	    HtmlPage paginaComentarios = anchorComentariosProfessor.click();
	    webClient.waitForBackgroundJavaScript(10000);
	    HtmlElement div = paginaComentarios
		    .getHtmlElementById("resposta-gabarito-" + proximaQuestao.getIdQuestaoConcurso());
	    trataOcorrenciaImagens(div);
	    String xmlDiv = div.asXml();
	    // Expands the short colour "#fff;" to "#ffffff;" in the copied markup.
	    xmlDiv = xmlDiv.replaceAll("#fff;", "#ffffff;");
	    proximaQuestao.setComentarios(xmlDiv + proximaQuestao.getComentarios());
	} catch (IOException e) {
	    Util.exibeErro("Erro ao buscar comentários do professor!");
	    logger.error(ExceptionUtils.getStackTrace(e));
	} catch (Exception e) {
	    Util.exibeErro("Erro ao buscar comentários do professor!");
	    logger.error(ExceptionUtils.getStackTrace(e));
	}
    }

    private void trataOcorrenciaImagens(HtmlElement element) {

	try {
	    List<HtmlImage> imagens = element.getHtmlElementsByTagName("img");
	    for (HtmlImage image : imagens) {
		// Images with an empty src are removed and spaces are encoded as %20. A src containing
		// "http" anywhere, in any case, is kept as is, and any other src gets enderecoSite in
		// front, e.g. "/img/a b.png" becomes enderecoSite plus "/img/a%20b.png".
		if (image.getSrcAttribute().equals("")) {
		    image.remove();
		} else {
		    image.setAttribute("src", image.getSrcAttribute().replaceAll(" ", "%20"));
		    boolean isExterna = image.getSrcAttribute().toLowerCase().indexOf("http") > -1;
		    if (isExterna) {
			continue;
		    }
		    image.setAttribute("src", enderecoSite + image.getSrcAttribute());
		}
	    }
	} catch (Exception e) {
	    // Failures only show a message and are not logged; images handled before the failure keep
	    // their changes.
	    Util.exibeErro("Erro na busca de imagens!");
	}
    }

    private String limpaLixoHTMLResposta(String resposta) {
	// Strips li tags and, because ".*" is greedy and stops at line breaks, everything from
	// "<input" to the last "/>" on that line.
	resposta = resposta.replaceAll("<li>", "").replaceAll("</li>", "");
	resposta = resposta.replaceAll("<input.*/>", "");
	return resposta;
    }

    public QuestaoConcurso getProximaQuestao() {
	return proximaQuestao;
    }

    public boolean isLoggedIn() {
	return isLogin;
    }

    @Override
    protected String getUrlLogin() {
	return enderecoSite + "/loginx";
    }

    /**
     * Aguarda o JavaScript agendado para começar em até 10 segundos.
     */
    private void waitJavaScriptBefore() {
	webClient.waitForBackgroundJavaScriptStartingBefore(10000);
    }

    /**
     * Aguarda até 10 segundos pelo JavaScript em execução.
     */
    private void waitJavaScriptAfter() {
	webClient.waitForBackgroundJavaScript(10000);
    }
}
