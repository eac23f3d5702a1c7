/*
 * Static helpers for user messages, the icon image and links. Every exibe* variant funnels into
 * exibe, which shows a modal JOptionPane dialog. In a headless JVM it writes the title and text to
 * the log instead: error messages at error level, all others at info. The only shared state is the
 * logger.
 */
package br.com.obvavio;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.net.URI;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Diálogos e recursos comuns. Sem tela (JVM headless) as mensagens vão apenas para o log.
 */
public class Util {

	private static final String TITULO = "Notificador de Estudos";

	private static Logger logger = LogManager.getLogger(Util.class.getName());

	/**
	 * Produces the same dialog as exibeInformacao(String); both use the fixed title and the
	 * information icon.
	 */
	public static void exibeSucesso(String mensagem) {
		exibe(mensagem, TITULO, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void exibeErro(String mensagem) {
		exibe(mensagem, TITULO, JOptionPane.ERROR_MESSAGE);
	}

	public static void exibeInformacao(String mensagem) {
		exibe(mensagem, TITULO, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void exibeInformacao(String mensagem, String titulo) {
		exibe(mensagem, titulo, JOptionPane.INFORMATION_MESSAGE);
	}

	private static void exibe(String mensagem, String titulo, int tipo) {
		if (GraphicsEnvironment.isHeadless()) {
			if (tipo == JOptionPane.ERROR_MESSAGE) {
				logger.error(titulo + ": " + mensagem);
			} else {
				logger.info(titulo + ": " + mensagem);
			}
			return;
		}
		// A null parent centers the dialog on the screen, and the call blocks until the user
		// closes it.
		JOptionPane.showMessageDialog(null, mensagem, titulo, tipo);
	}

	/**
	 * Retorna o índice da opção escolhida, ou -1 quando o diálogo é fechado ou não há tela.
	 */
	public static int exibeOpcoes(String titulo, String mensagem, String[] opcoes) {
		if (GraphicsEnvironment.isHeadless()) {
			logger.info(titulo + ": " + mensagem);
			return -1;
		}
		// The first option is preselected, so opcoes must hold at least one element, or this
		// throws ArrayIndexOutOfBoundsException.
		return JOptionPane.showOptionDialog(null, mensagem, titulo, JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);
	}

	public static void abrelink(String url) {
		try {
			// Any failure is caught here, including a malformed URI or a platform without desktop
			// browsing; it is logged and shown to the user.
			Desktop.getDesktop().browse(new URI(url));
		} catch (Exception e) {
			logger.error(ExceptionUtils.getStackTrace(e));
			exibeErro("Não foi possível abrir o endereço:\n" + url);
		}
	}

	public static Image getIconImage() {
		// The image is read from the root of the classpath.
		return new ImageIcon(Util.class.getResource("/icone.png")).getImage();
	}

}
