/*
 * A study subject that is both a data holder and its own gateway to persistence. Each query method
 * gets the shared connection from Conexao, delegates to MateriaDAO and wraps SQLException in an
 * unchecked RuntimeException, so callers such as Swing listeners need no checked handling. The
 * query methods read no fields, so any instance, even a fresh new Materia(), can serve as the
 * entry point. salvar inserts or updates depending on whether id is still null. A new instance
 * starts active both as a subject and for questions.
 */
package br.com.obvavio.negocio;

import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.data.dao.MateriaDAO;

import java.sql.SQLException;
import java.util.List;

/**
 * Matéria de estudo. Ativa: sorteada como matéria; ativa em questões: suas questões são sorteadas.
 */
public class Materia {

	private Integer id;
	private String nome;
	/**
	 * Both flags default to true, so a subject created without setting them takes part in both
	 * draws.
	 */
	private Boolean ativo = true;
	private Boolean ativoQuestao = true;
	private Long idDeckAnki;
	private Integer numeroQuestoes;
	private Integer numeroQuestoesErro;

	/**
	 * Each instance builds its own DAO.
	 */
	private MateriaDAO dao = new MateriaDAO();

	public List<Materia> getAtivas() {
		try {
			return dao.consultarAtivas(Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<Materia> consultarTodas() {
		try {
			return dao.consultarTodas(Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * As matérias ativas, cada uma com o seu número de questões.
	 */
	public List<Materia> consultarTodasComContagemQuestao() {
		// Both counting queries go through consultarComContagem; only the flag differs, true here
		// and false for the statistics.
		return consultarComContagem(true);
	}

	/**
	 * Todas as matérias com o número de questões e de questões erradas.
	 */
	public List<Materia> consultarEstatistica() {
		return consultarComContagem(false);
	}

	private List<Materia> consultarComContagem(boolean somenteAtivas) {
		try {
			return dao.consultarComContagemQuestao(somenteAtivas, Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void salvar() {
		try {
			// A null id means the row does not exist yet, so the object is inserted; otherwise the
			// row with this id is updated.
			if (id == null) {
				dao.inserir(this, Conexao.getConexao());
			} else {
				dao.alterar(this, Conexao.getConexao());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

	public Boolean getAtivoQuestao() {
		return ativoQuestao;
	}

	public void setAtivoQuestao(Boolean ativoQuestao) {
		this.ativoQuestao = ativoQuestao;
	}

	public Long getIdDeckAnki() {
		return idDeckAnki;
	}

	public void setIdDeckAnki(Long idDeckAnki) {
		this.idDeckAnki = idDeckAnki;
	}

	public Integer getNumeroQuestoes() {
		return numeroQuestoes;
	}

	public void setNumeroQuestoes(Integer numeroQuestoes) {
		this.numeroQuestoes = numeroQuestoes;
	}

	public Integer getNumeroQuestoesErro() {
		return numeroQuestoesErro;
	}

	public void setNumeroQuestoesErro(Integer numeroQuestoesErro) {
		this.numeroQuestoesErro = numeroQuestoesErro;
	}

}
