package br.com.obvavio.web.pagina;

import br.com.obvavio.data.QuestionatorFileManager;

import java.io.IOException;

import site.SiteSimulado;

/**
 * Inicia o site simulado de stubs/site numa porta livre, com o banco ainda sem respostas, e aponta
 * para ele os endereços e o usuário das configurações.
 */
public class SiteDeTeste {

	private static SiteSimulado site;

	/**
	 * Para o site iniciado antes, se houver, e devolve o endereço do novo (http://127.0.0.1:porta).
	 */
	public static String iniciar() throws IOException {
		// Stopping the earlier site first gives each test class a site with no answers recorded.
		if (site != null) {
			site.parar();
		}
		// Port 0 lets the system choose a free port, and getPorta reports the port actually bound.
		site = new SiteSimulado(0);
		String base = "http://127.0.0.1:" + site.getPorta();
		QuestionatorFileManager fileManager = new QuestionatorFileManager();
		fileManager.gravaPropriedade(base + "/qconcursos", "enderecoQConcursos");
		fileManager.gravaPropriedade(base + "/aprovaconcursos", "enderecoAprovaConcursos");
		fileManager.gravaPropriedade(base + "/questoesdeconcursos", "enderecoQuestoesDeConcursos");
		fileManager.gravaPropriedade(base + "/versao.html", "urlVersao");
		fileManager.gravaPropriedade("aluno", "usuarioQC");
		fileManager.gravaPropriedade("senha123", "senhaQC");
		fileManager.gravaPropriedade(false, "usarProxy");
		return base;
	}

}
