/*
 * Site simulado: faz as vezes, nesta maquina (127.0.0.1), dos tres sites de questoes de concurso lidos
 * em web/pagina (/qconcursos, /aprovaconcursos, /questoesdeconcursos) e da pagina de versao
 * (/versao.html), com um pequeno banco de questoes proprio. Tambem serve /proxy.pac, que o indica
 * como proxy, e atende pedidos de proxy http (URI absoluta) pelo caminho, como os demais.
 * Uso: java stubs/site/SiteSimulado.java [porta]   (8089 quando omitida)
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SiteSimulado implements HttpHandler {

	/** Questao do banco: alternativas null e Certo/Errado; gabarito e o indice da alternativa certa. */
	static class Questao {
		int id, gabarito;
		String disciplina, texto, textoAssociado, professor;
		String[] alternativas, comentarios;

		Questao(int id, String disciplina, String texto, String textoAssociado, String professor, int gabarito,
				String[] alternativas, String... comentarios) {
			this.id = id; this.disciplina = disciplina; this.texto = texto; this.textoAssociado = textoAssociado;
			this.professor = professor; this.gabarito = gabarito; this.alternativas = alternativas; this.comentarios = comentarios;
		}

		String[] getAlternativas() {
			return alternativas != null ? alternativas : new String[] { "Certo", "Errado" };
		}

		String getLetra() {
			return alternativas != null ? String.valueOf((char) ('A' + gabarito)) : getAlternativas()[gabarito];
		}

		String getMarca() {
			return alternativas != null ? MARCAS_AE[gabarito] : MARCAS_CE[gabarito];
		}
	}

	static final String[] MARCAS_CE = { "5a2be21b", "331db73d" };
	static final String[] MARCAS_AE = { "44aa048d", "61a69a70", "3da3454c", "2f088f6f", "bd3c7549" };

	static final Questao[] BANCO = {
		new Questao(101, "portugues", "De acordo com o texto, a leitura di\u00e1ria", "<p>Quem l\u00ea todos os dias amplia o vocabul\u00e1rio e aprende a argumentar melhor.</p>",
				"A alternativa C resume a ideia central do texto.", 2,
				new String[] { "cansa o leitor.", "s\u00f3 serve para provas.", "amplia o vocabul\u00e1rio.", "deve ser evitada.", "n\u00e3o tem efeito algum." },
				"Maria", "Letra C, est\u00e1 no primeiro per\u00edodo do texto.", "Jo\u00e3o", "Cuidado com a letra B, o texto n\u00e3o fala de provas."),
		new Questao(102, "portugues", "Na frase \"H\u00e1 dez anos estudo\", o verbo haver indica tempo decorrido.", null, null, 0, null,
				"Ana", "Certo: h\u00e1 indica tempo passado."),
		new Questao(103, "informatica", "Um teste de software bem-sucedido \u00e9 aquele que n\u00e3o encontra defeitos.", null,
				"Errado: um bom teste \u00e9 o que revela defeitos ainda n\u00e3o descobertos.", 1, null) };

	static final String[][] USUARIOS = { { "aluno", "senha123" }, { "usuario@example.com", "SENHA_AQUI" } };

	private final HttpServer servidor;
	private final Map<String, String> sessoes = new HashMap<String, String>();
	private final Set<String> respondidas = new HashSet<String>();

	public SiteSimulado(int porta) throws IOException {
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
		servidor.createContext("/", this);
		servidor.start();
	}

	public int getPorta() {
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SiteSimulado site = new SiteSimulado(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Site simulado em http://127.0.0.1:" + site.getPorta() + "/");
	}

	@Override
	public synchronized void handle(HttpExchange troca) throws IOException {
		String[] partes = troca.getRequestURI().getPath().split("/");
		String site = partes.length > 1 ? partes[1] : "";
		String acao = partes.length > 2 ? partes[2] : "";
		String id = partes[partes.length - 1];
		Map<String, String> p = parametros(troca.getRequestURI().getRawQuery());
		p.putAll(parametros(corpo(troca.getRequestBody())));
		String token = cookie(troca, site);
		if (acao.equals("sair")) {
			sessoes.remove(token);
		}
		String usuario = sessoes.get(token);
		String host = "http://" + troca.getRequestHeaders().getFirst("Host");
		if (site.equals("proxy.pac")) {
			responde(troca, 200, "application/x-ns-proxy-autoconfig",
					"function FindProxyForURL(url, host) { return \"PROXY 127.0.0.1:" + getPorta() + "\"; }");
		} else if (site.equals("versao.html")) {
			responde(troca, "<p>Vers\u00e3o atual: <span id=\"versaoatual\">0.5.0 Beta</span></p><p>Baixe em <a id=\"url\" href=\"/download\">"
					+ host + "/download</a></p>");
		} else if (site.equals("qconcursos")) {
			qconcursos(troca, acao, id, p, usuario, host);
		} else if (site.equals("questoesdeconcursos")) {
			questoesDeConcursos(troca, acao, id, p, usuario);
		} else if (site.equals("aprovaconcursos") && id.equals("getLogin")) {
			responde(troca, 200, "text/html; charset=UTF-8", entra(troca, site, p.get("login"), p.get("senha")) != null ? "1" : "0");
		} else if (site.equals("aprovaconcursos")) {
			// A pesquisa deste site atende tambem sem sessao: o programa a busca sem entrar
			Questao q = proxima(site, usuario != null ? usuario : "", p);
			responde(troca, q == null ? "<p>Nenhuma quest\u00e3o encontrada.</p>"
					: "<div class=\"questao\"><div class=\"enunciado-questao\">" + q.texto + "</div>" + lista(q, false) + "</div>");
		} else {
			responde(troca, 404, "text/html; charset=UTF-8", "<html><body>P\u00e1gina n\u00e3o encontrada</body></html>");
		}
	}

	private void qconcursos(HttpExchange troca, String acao, String id, Map<String, String> p, String usuario, String host)
			throws IOException {
		String base = "/qconcursos/";
		if (acao.equals("entrar") && p.containsKey("login")) {
			usuario = entra(troca, "qconcursos", p.get("login"), p.get("password"));
		}
		if (acao.equals("entrar") || acao.equals("sair")) {
			responde(troca, usuario != null ? "<p>Ol\u00e1, " + usuario + ". <a href=\"" + base + "sair\">Sair</a></p>"
					: "<form id=\"form-login-interno\" action=\"" + base + "entrar\" method=\"post\"><input type=\"text\" name=\"login\"/>"
					+ "<input type=\"password\" name=\"password\"/><input type=\"submit\" name=\"commit\" value=\"Entrar\"/></form>");
		} else if (acao.equals("textos")) {
			responde(troca, "<div id=\"texto-associado-" + id + "\">" + questao(id).textoAssociado + "</div>");
		} else if (acao.equals("comentarios")) {
			Questao q = questao(id);
			StringBuilder html = new StringBuilder("<section id=\"comentarios-" + id + "\">");
			for (int i = 0; i < q.comentarios.length; i += 2) {
				html.append("<article><div class=\"opcoes-dados\">").append(q.comentarios[i]).append("</div><div class=\"comentario-ler\">")
						.append(q.comentarios[i + 1]).append("</div><div class=\"um-comentario-avaliacao\">0 votos</div></article>");
			}
			responde(troca, html + "</section>");
		} else if (acao.equals("responder")) {
			Questao q = questao(id);
			boolean acertou = corrige(q, "qconcursos", usuario, p.get("resposta"));
			String oculto = " style=\"display: none;\"";
			responde(troca, "<div id=\"acertou-questao-" + id + "\"" + (acertou ? "" : oculto) + ">Parab\u00e9ns! Voc\u00ea acertou!</div>"
					+ "<div id=\"errou-questao-" + id + "\"" + (acertou ? oculto : "") + ">Voc\u00ea errou. Gabarito: <span class=\"r-"
					+ q.getMarca() + "\">" + q.getLetra() + "</span></div>");
		} else {
			Questao q = proxima("qconcursos", usuario, p);
			StringBuilder html = new StringBuilder(usuario != null ? "<a href=\"" + base + "sair\">Sair</a>" : "<a href=\"" + base + "entrar\">Entrar</a>");
			if (q != null) {
				int n = q.comentarios.length / 2;
				html.append("<section id=\"uma-questao-").append(q.id).append("\">");
				if (q.textoAssociado != null) {
					html.append("<div id=\"texto-associado-link-").append(q.id).append("\"><a href=\"").append(base).append("textos/")
							.append(q.id).append("\">Texto associado</a></div>");
				}
				html.append("<div class=\"enunciado texto\">").append(q.texto).append("</div><form id=\"alternativas-questoes-")
						.append(q.id).append("\" action=\"").append(base).append("responder/").append(q.id).append("\" method=\"post\">");
				String[] alternativas = q.getAlternativas();
				for (int i = 0; i < alternativas.length; i++) {
					html.append("<div id=\"uma-alternativa-").append(q.id).append("\"><input type=\"radio\" name=\"resposta\" value=\"").append(i)
							.append("\"/><div class=\"questoes-texto left\">").append(alternativas[i]).append("</div></div>");
				}
				html.append("<button type=\"submit\">Responder</button></form><a id=\"link-comentarios-").append(q.id).append("\" href=\"")
						.append(base).append("comentarios/").append(q.id).append("\">").append(n).append(n == 1 ? " coment\u00e1rio" : " coment\u00e1rios")
						.append("</a> <a href=\"https://www.facebook.com/sharer.php?s=100&amp;p[url]=").append(host).append(base)
						.append("questoes?te=Q").append(q.id).append("&amp;p[summary]=Quest\u00e3o\">Compartilhar</a></section>");
			}
			responde(troca, html.toString());
		}
	}

	private void questoesDeConcursos(HttpExchange troca, String acao, String id, Map<String, String> p, String usuario)
			throws IOException {
		String base = "/questoesdeconcursos/";
		if (acao.equals("loginx")) {
			usuario = entra(troca, "questoesdeconcursos", p.get("login"), p.get("password"));
			responde(troca, usuario != null ? "<p>Ol\u00e1, " + usuario + ". <a href=\"" + base + "perfil\">Perfil</a></p>"
					: "<p>Usu\u00e1rio ou senha inv\u00e1lidos.</p>");
		} else if (acao.equals("questoes")) {
			responde(troca, "<div class=\"texto-associado\">" + questao(id).textoAssociado + "</div>");
		} else if (acao.equals("comentarios")) {
			Questao q = questao(id);
			StringBuilder html = new StringBuilder("<div id=\"box-comentarios-" + id + "\">");
			for (int i = 0; i < q.comentarios.length; i += 2) {
				html.append("<div class=\"comentario\"><p><strong>").append(q.comentarios[i]).append(":</strong> ").append(q.comentarios[i + 1])
						.append("</p></div>");
			}
			responde(troca, html + "</div>");
		} else if (acao.equals("gabarito")) {
			responde(troca, "<div id=\"resposta-gabarito-" + id + "\"><div class=\"gabarito-completo\">" + questao(id).professor + "</div></div>");
		} else if (acao.equals("resolver")) {
			Questao q = questao(id);
			boolean acertou = corrige(q, "questoesdeconcursos", usuario, p.get("resposta"));
			responde(troca, "<div id=\"resposta-" + id + "\"><span>Voc\u00ea " + (acertou ? "acertou" : "errou") + "! Gabarito: " + q.getLetra()
					+ "</span></div>");
		} else {
			Questao q = proxima("questoesdeconcursos", usuario, p);
			StringBuilder html = new StringBuilder("<div id=\"questoes\">");
			if (q == null) {
				html.append("<p>Nenhuma quest\u00e3o encontrada.</p>");
			} else {
				html.append("<a href=\"").append(base).append("pesquisar?te=Q").append(q.id).append("\">Q").append(q.id)
						.append("</a><form id=\"frm-resolver-questao-").append(q.id).append("\" action=\"").append(base).append("resolver/")
						.append(q.id).append("\" method=\"post\">");
				if (q.textoAssociado != null) {
					html.append("<p id=\"texto-questao-").append(q.id).append("\"><a href=\"#\" onclick=\"exibirTexto('texto_id=").append(q.id)
							.append("')\">Texto associado</a></p>");
				}
				html.append("<div class=\"enunciado\">").append(q.texto).append("</div><div id=\"area-resolucao\">")
						.append(lista(q, true)).append("<input type=\"submit\" name=\"commit\" value=\"Resolver\"/></div></form><div id=\"resposta-")
						.append(q.id).append("\"><a href=\"").append(base).append("pesquisar?te=Q").append(q.id).append("\">Resolver</a> <a href=\"")
						.append(base).append("comentarios/").append(q.id).append("\">Comentarios (").append(q.comentarios.length / 2).append(")</a></div>");
				if (q.professor != null) {
					html.append("<a id=\"gabarito-link-").append(q.id).append("\" href=\"").append(base).append("gabarito/").append(q.id)
							.append("\">Coment\u00e1rio do professor</a>");
				}
			}
			responde(troca, html + "</div>");
		}
	}

	private String lista(Questao q, boolean comRadio) {
		StringBuilder html = new StringBuilder("<ul>");
		String[] alternativas = q.getAlternativas();
		for (int i = 0; i < alternativas.length; i++) {
			html.append("<li>").append(comRadio ? "<input type=\"radio\" name=\"resposta\" value=\"" + i + "\"/>" : "")
					.append(q.alternativas != null ? (char) ('A' + i) + ") " : "").append(alternativas[i]).append("</li>");
		}
		return html + "</ul>";
	}

	/** A primeira questao do filtro (te, gc, disciplina) que o usuario ainda nao respondeu neste site. */
	private Questao proxima(String site, String usuario, Map<String, String> p) {
		String te = p.containsKey("te") ? p.get("te").toLowerCase() : "";
		String disciplina = p.containsKey("disciplina") ? p.get("disciplina") : "";
		for (Questao q : BANCO) {
			if (usuario != null && !respondidas.contains(site + "/" + usuario + "/" + q.id)
					&& (te.isEmpty() || q.texto.toLowerCase().contains(te) || te.equals("q" + q.id))
					&& (!"1".equals(p.get("gc")) || q.professor != null)
					&& (disciplina.isEmpty() || disciplina.equalsIgnoreCase(q.disciplina))) {
				return q;
			}
		}
		return null;
	}

	/** Corrige a resposta (indice da alternativa) e marca a questao como respondida pelo usuario. */
	private boolean corrige(Questao q, String site, String usuario, String resposta) {
		respondidas.add(site + "/" + usuario + "/" + q.id);
		return String.valueOf(q.gabarito).equals(resposta);
	}

	private Questao questao(String id) {
		for (Questao q : BANCO) {
			if (String.valueOf(q.id).equals(id)) {
				return q;
			}
		}
		throw new IllegalArgumentException("Quest\u00e3o inexistente: " + id);
	}

	/** Confere o usuario e abre a sessao, guardada num cookie so deste site. */
	private String entra(HttpExchange troca, String site, String login, String senha) {
		for (String[] usuario : USUARIOS) {
			if (usuario[0].equals(login) && usuario[1].equals(senha)) {
				String token = UUID.randomUUID().toString();
				sessoes.put(token, login);
				troca.getResponseHeaders().add("Set-Cookie", "sessao_" + site + "=" + token + "; Path=/" + site);
				return login;
			}
		}
		return null;
	}

	private String cookie(HttpExchange troca, String site) {
		String cookies = troca.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith("sessao_" + site + "=")) {
					return cookie.trim().substring(site.length() + 8);
				}
			}
		}
		return "";
	}

	/** Parametros de uma query ou formulario; nomes com [] chegam sem os colchetes. */
	private Map<String, String> parametros(String texto) throws IOException {
		Map<String, String> parametros = new HashMap<String, String>();
		if (texto != null && !texto.isEmpty()) {
			for (String par : texto.split("&")) {
				String[] nomeValor = par.split("=", 2);
				parametros.put(URLDecoder.decode(nomeValor[0], "UTF-8").replace("[]", ""),
						nomeValor.length > 1 ? URLDecoder.decode(nomeValor[1], "UTF-8") : "");
			}
		}
		return parametros;
	}

	private String corpo(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int lidos; (lidos = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, lidos);
		}
		return bytes.toString("UTF-8");
	}

	private void responde(HttpExchange troca, String corpo) throws IOException {
		responde(troca, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>Site simulado</title></head><body>"
				+ corpo + "</body></html>");
	}

	private void responde(HttpExchange troca, int status, String tipo, String corpo) throws IOException {
		byte[] bytes = corpo.getBytes("UTF-8");
		troca.getResponseHeaders().set("Content-Type", tipo);
		troca.sendResponseHeaders(status, bytes.length);
		OutputStream out = troca.getResponseBody();
		out.write(bytes);
		out.close();
	}

}
