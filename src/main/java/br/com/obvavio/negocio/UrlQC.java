package br.com.obvavio.negocio;

import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.data.dao.UrlQCDAO;

import java.sql.SQLException;
import java.util.List;

/**
 * URL de busca de questões num site de concurso, com o peso que ela tem no sorteio.
 */
public class UrlQC {

	private Long id;
	private String nome;
	private String url;
	/**
	 * Defaults of 0 for peso and true for ativo keep UrlQCDAO.preenche from unboxing null on a new
	 * object.
	 */
	private Integer peso = 0;
	private Boolean ativo = true;

	private UrlQCDAO dao = new UrlQCDAO();

	public UrlQC() {
	}

	public UrlQC(String url) {
		this.url = url;
	}

	public List<UrlQC> getAtivas() {
		try {
			return dao.consultarAtivas(Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public List<UrlQC> consultarTodas() {
		try {
			return dao.consultarTodas(Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A null id inserts and receives the generated id. Otherwise the row with this id is updated.
	 */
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
	 * Removes only the row. This object's fields, including id, stay as they are.
	 */
	public void excluir() {
		try {
			dao.excluir(id, Conexao.getConexao());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A URL sem espaços nas pontas e com os espaços internos codificados.
	 */
	public String getUrlAjustada() {
		// For example, " a b " becomes "a%20b". Only spaces are encoded, and url must not be null.
		return url.trim().replace(" ", "%20");
	}

	/**
	 * Como getUrlAjustada, com os colchetes dos filtros do novo site codificados.
	 */
	public String getUrlAjustadaNovoQC() {
		// For example, "x?f[]=1" becomes "x?f%5B%5D=1".
		return getUrlAjustada().replace("[", "%5B").replace("]", "%5D");
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Integer getPeso() {
		return peso;
	}

	public void setPeso(Integer peso) {
		this.peso = peso;
	}

	public Boolean getAtivo() {
		return ativo;
	}

	public void setAtivo(Boolean ativo) {
		this.ativo = ativo;
	}

}
