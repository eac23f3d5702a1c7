/*
 * A question studied from an Anki card that also fronts QuestaoDAO for draws and saves. Each
 * public count method has a matching fetch-by-index method with the same filter, passed to
 * QuestaoDAO as an idMateria (null for no subject filter) and a somenteErro flag. The three scopes
 * are all drawable questions, one subject's questions and only the questions marked wrong.
 * SQLException is wrapped in RuntimeException, as in Materia.
 */
package br.com.obvavio.negocio;

import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.data.dao.QuestaoDAO;

import java.sql.SQLException;
import java.util.Date;

/**
 * Questão de estudo importada do Anki. As sorteáveis são as das matérias com questões ativas;
 * dtErro marca a questão errada na última resposta.
 */
public class Questao {

	private Long id;
	private String pergunta;
	private String resposta;
	private Integer idMateria;
	/**
	 * Null means the last answer was right or the question has not been answered; otherwise it
	 * holds the time it was answered wrong.
	 */
	private Date dtErro;
	private Long idCardAnki;
	private String tags;

	private QuestaoDAO dao = new QuestaoDAO();

	public Integer getQuantidadeSorteio() {
		return contar(null, false);
	}

	public Questao getQuestaoSorteada(int indice) {
		return consultar(indice, null, false);
	}

	public Integer getQuantidadeSorteio(Materia materia) {
		// materia must be non-null; only its id is used as the filter.
		return contar(materia.getId(), false);
	}

	public Questao getQuestaoSorteada(int indice, Materia materia) {
		return consultar(indice, materia.getId(), false);
	}

	public Integer getQuantidadeSorteioErro() {
		// No subject filter: every question marked wrong counts.
		return contar(null, true);
	}

	public Questao getQuestaoErroSorteada(int indice) {
		return consultar(indice, null, true);
	}

	private Integer contar(Integer idMateria, boolean somenteErro) {
		try {
			return dao.contarSorteio(idMateria, somenteErro, Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private Questao consultar(int indice, Integer idMateria, boolean somenteErro) {
		try {
			return dao.consultarSorteada(indice, idMateria, somenteErro, Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public void salvar() {
		try {
			if (id == null) {
				dao.inserir(this, Conexao.getConexao());
			} else {
				dao.alterar(this, Conexao.getConexao());
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Errei marca a questão com a data de hoje; Acertei tira a marca.
	 */
	public void registraResposta(boolean acertou) {
		// new Date() records the current date and time, so the mark keeps when the wrong answer
		// happened.
		dtErro = acertou ? null : new Date();
		// The answer is persisted at once; an object whose id is still null would be inserted as a
		// new row.
		salvar();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getPergunta() {
		return pergunta;
	}

	public void setPergunta(String pergunta) {
		this.pergunta = pergunta;
	}

	public String getResposta() {
		return resposta;
	}

	public void setResposta(String resposta) {
		this.resposta = resposta;
	}

	public Integer getIdMateria() {
		return idMateria;
	}

	public void setIdMateria(Integer idMateria) {
		this.idMateria = idMateria;
	}

	public Date getDtErro() {
		return dtErro;
	}

	public void setDtErro(Date dtErro) {
		this.dtErro = dtErro;
	}

	public Long getIdCardAnki() {
		return idCardAnki;
	}

	public void setIdCardAnki(Long idCardAnki) {
		this.idCardAnki = idCardAnki;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

}
