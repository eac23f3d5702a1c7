/*
 * Picks a page scraper from the search URL and returns the question it fetches, or null when the
 * site is retired or unsupported.
 */
package br.com.obvavio.web.pagina;

import br.com.obvavio.Util;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;

public class DiretorQuestoesConcurso {

	public QuestaoConcurso construirQuestao(UrlQC urlPesquisa) {

		PaginaConcursoBuilder paginaBuilderConcreto = decideBuilderConcreto(urlPesquisa.getUrl());	
		// A null builder fails this instanceof test, so unsupported URLs reach the null branch
		// below; the retired site is refused before any page is requested.
		if ( paginaBuilderConcreto instanceof PaginaQuestoesConcurso ){
			Util.exibeErro("O site Questao de Concursos foi desativado, atualize suas URLS de busca!");
			return null;
			
		}else if ( paginaBuilderConcreto == null ){
			// URL de um site sem suporte
			return null;
		}else{
		   return paginaBuilderConcreto.buscaProximaQuestao(urlPesquisa);
		}
	}
	
	private PaginaConcursoBuilder decideBuilderConcreto(String url) {

		if (url.indexOf("questoesdeconcursos") > 0) {
			return new PaginaQuestoesConcurso();
		}else if (url.indexOf("qconcursos") > 0) {
			return new PaginaQConcurso();
		}else if (url.indexOf("aprovaconcursos") > 0) {
			return new PaginaAprovaConcursos();
		} else {
			return null;
		}
	}
}
