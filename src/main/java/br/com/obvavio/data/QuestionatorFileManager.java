/*
 * Keeps program settings in a Properties file inside a per-user data folder under the home
 * directory. That file is layered over defaults loaded once from the classpath resource
 * padrao.properties. Every getter reloads the file through carregaPropriedades, and every write
 * loads, changes and stores the whole file, all under the class lock, so a value written through
 * one instance is seen by the next read from any other. Typed getters build on
 * getPropriedadeString: booleans come from Boolean.parseBoolean and integers from Integer.valueOf
 * on the trimmed text.
 */
package br.com.obvavio.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Configurações do programa num único arquivo de propriedades da pasta de dados. O arquivo é lido a
 * cada consulta e gravado a cada alteração, de modo que todas as instâncias veem o mesmo valor.
 */
public class QuestionatorFileManager {

	private static final String ARQUIVO = "configuracoes.properties";

	private Logger logger = LogManager.getLogger(QuestionatorFileManager.class.getName());

	public String getDiretorioAppData() {
		// Ends with a separator so callers can append a file name directly; for example, a home of
		// /home/user gives /home/user/.notificadorEstudos/.
		String diretorio = System.getProperty("user.home") + File.separator + ".notificadorEstudos" + File.separator;
		// Runs on every call; when the folder already exists, mkdirs returns false and the result
		// is ignored.
		new File(diretorio).mkdirs();
		return diretorio;
	}

	/**
	 * Os valores padrão, lidos uma só vez dos recursos.
	 */
	private static Properties padrao;

	/**
	 * Todas as instâncias usam o mesmo arquivo, por isso o bloqueio é da classe.
	 */
	private Properties carregaPropriedades() {
		synchronized (QuestionatorFileManager.class) {
			try {
				// The defaults are loaded lazily on first use and kept for the rest of the run.
				if (padrao == null) {
					padrao = new Properties();
					InputStream in = QuestionatorFileManager.class.getResourceAsStream("/padrao.properties");
					padrao.load(in);
					in.close();
				}
				// Keys missing from the user file fall back to the defaults through getProperty,
				// while store writes only the keys set on this object, so defaults are never
				// copied into the user file.
				Properties propriedades = new Properties(padrao);
				File arquivo = new File(getDiretorioAppData() + ARQUIVO);
				// Before the first write the file does not exist, and only the defaults apply.
				if (arquivo.exists()) {
					InputStream in = new FileInputStream(arquivo);
					propriedades.load(in);
					in.close();
				}
				return propriedades;
			} catch (IOException e) {
				logger.error(ExceptionUtils.getStackTrace(e));
				// On a read error, callers see only the default values.
				return new Properties(padrao);
			}
		}
	}

	public void gravaPropriedade(Object valor, String chave) {
		// The same class lock is taken again inside carregaPropriedades; Java monitors are
		// reentrant, so this does not deadlock.
		synchronized (QuestionatorFileManager.class) {
			Properties propriedades = carregaPropriedades();
			// Values are stored as text: true becomes "true" and 15 becomes "15".
			propriedades.setProperty(chave, String.valueOf(valor));
			try {
				OutputStream out = new FileOutputStream(getDiretorioAppData() + ARQUIVO);
				propriedades.store(out, null);
				out.close();
			} catch (IOException e) {
				logger.error(ExceptionUtils.getStackTrace(e));
			}
		}
	}

	public String getPropriedadeString(String chave) {
		// A key absent from both the file and the defaults yields "", which isPropriedadeAtiva
		// reads as false.
		return carregaPropriedades().getProperty(chave, "");
	}

	public boolean isPropriedadeAtiva(String chave) {
		return Boolean.parseBoolean(getPropriedadeString(chave));
	}

	private Integer getPropriedadeInteger(String chave) {
		// The text is trimmed, so " 15 " gives 15; an empty or non-numeric value throws
		// NumberFormatException to the caller.
		return Integer.valueOf(getPropriedadeString(chave).trim());
	}

	/**
	 * Grava o intervalo digitado somente quando é um número inteiro maior que zero; do contrário
	 * mantém o valor já gravado.
	 */
	private void gravaIntervalo(String texto, String chave) {
		try {
			// For example, " 20 " stores "20", while "0" or "-3" is ignored without a message and
			// "abc" is only logged.
			if (Integer.parseInt(texto.trim()) > 0) {
				gravaPropriedade(texto.trim(), chave);
			}
		} catch (NumberFormatException e) {
			logger.error("Intervalo inválido: " + texto);
		}
	}

	public String getUsuarioQC() {
		return getPropriedadeString("usuarioQC");
	}

	public String getSenhaQC() {
		return getPropriedadeString("senhaQC");
	}

	public Integer getIntervaloNotificacaoMateria() {
		return getPropriedadeInteger("intervaloNotificacaoMateria");
	}

	public void gravaIntervaloNotificacaoMateria(String intervalo) {
		gravaIntervalo(intervalo, "intervaloNotificacaoMateria");
	}

	public Integer getIntervaloNotificacaoQuestao() {
		return getPropriedadeInteger("intervaloNotificacaoQuestao");
	}

	public void gravaIntervaloNotificacaoQuestao(String intervalo) {
		gravaIntervalo(intervalo, "intervaloNotificacaoQuestao");
	}

	public Boolean isNotificadorMateriaAtivo() {
		return isPropriedadeAtiva("notificadorMateriaAtivo");
	}

	public Boolean isNotificadorQuestaoAtivo() {
		return isPropriedadeAtiva("notificadorQuestaoAtivo");
	}

	public void gravaStatusNotificadorMateria(boolean ativo) {
		gravaPropriedade(ativo, "notificadorMateriaAtivo");
	}

	public Integer getPercentualQuestoesLocais() {
		return getPropriedadeInteger("percentualQuestoesLocais");
	}

	public void gravaPercentualQuestoesLocais(int percentual) {
		gravaPropriedade(percentual, "percentualQuestoesLocais");
	}

	public Integer getPercentualQuestoesErro() {
		return getPropriedadeInteger("percentualErro");
	}

	public Integer getTamanhoFonte() {
		return getPropriedadeInteger("tamanhoFonte");
	}

	public void gravaTamanhoFonte(Integer tamanho) {
		gravaPropriedade(tamanho, "tamanhoFonte");
	}

	public Boolean isVerificarVersao() {
		return isPropriedadeAtiva("verificarVersao");
	}

}
