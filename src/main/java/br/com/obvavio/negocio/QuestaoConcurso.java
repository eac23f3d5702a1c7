/*
 * A plain holder for one question fetched from an exam question site: its statement, site id and
 * link, the answer alternatives, the associated text and the comment data. It keeps a reference to
 * the PaginaConcursoBuilder that fetched it, so the question is answered through that same page
 * object. The respostas list starts empty and grows through addStringResposta.
 */
package br.com.obvavio.negocio;

import br.com.obvavio.web.pagina.PaginaConcursoBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Questão buscada num site de questões de concurso, com a página que a buscou, pela qual ela é
 * respondida.
 */
public class QuestaoConcurso {

	private String pergunta;
	private Long idQuestaoConcurso;
	private String linkQuestao;
	/**
	 * Alternatives keep the order in which addStringResposta was called.
	 */
	private List<String> respostas = new ArrayList<String>();
	private String textoAssociado;
	private String comentarios;
	/**
	 * The count and the possuiComentarios flag are set separately; nothing in this class derives
	 * one from the other.
	 */
	private int quantidadeComentarios;
	private boolean possuiComentarios;
	/**
	 * Null until setPaginaBuilder is called.
	 */
	private PaginaConcursoBuilder paginaBuilder;

	public String getPergunta() {
		return pergunta;
	}

	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

	public Long getIdQuestaoConcurso() {
		return idQuestaoConcurso;
	}

	public void setIdQuestaoConcurso(Long idQuestaoConcurso) {
		this.idQuestaoConcurso = idQuestaoConcurso;
	}

	public String getLinkQuestao() {
		return linkQuestao;
	}

	public void setLinkQuestao(String linkQuestao) {
		this.linkQuestao = linkQuestao;
	}

	/**
	 * Returns the live list, so changes made through it change this object.
	 */
	public List<String> getRepostas() {
		return respostas;
	}

	public void addStringResposta(String resposta) {
		respostas.add(resposta);
	}

	public String getTextoAssociado() {
		return textoAssociado;
	}

	public void setTextoAssociado(String textoAssociado) {
		this.textoAssociado = textoAssociado;
	}

	public String getComentarios() {
		return comentarios;
	}

	public void setComentarios(String comentarios) {
		this.comentarios = comentarios;
	}

	public int getQuantidadeComentarios() {
		return quantidadeComentarios;
	}

	public void setQuantidadeComentarios(int quantidadeComentarios) {
		this.quantidadeComentarios = quantidadeComentarios;
	}

	public boolean isPossuiComentarios() {
		return possuiComentarios;
	}

	public void setPossuiComentarios(boolean possuiComentarios) {
		this.possuiComentarios = possuiComentarios;
	}

	public PaginaConcursoBuilder getPaginaBuilder() {
		return paginaBuilder;
	}

	public void setPaginaBuilder(PaginaConcursoBuilder paginaBuilder) {
		this.paginaBuilder = paginaBuilder;
	}

}
