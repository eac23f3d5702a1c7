package br.com.obvavio.tela;

import br.com.obvavio.Util;

import javax.swing.JFrame;

/**
 * Janela única das telas de configuração, aberta pelo menu da bandeja. Fechá-la apenas a oculta; o
 * programa continua na bandeja.
 */
public class TelaControle extends JFrame {

	private static final long serialVersionUID = -2370914615836470297L;

	public TelaControle() {
		setIconImage(Util.getIconImage());
		// One frame is reused for every screen, so closing only hides it.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setSize(780, 560);
		// Passing null centers the window on the screen.
		setLocationRelativeTo(null);
	}

	/**
	 * Exibe a tela da chave, que é o texto do item do menu e vira o título. A tela é construída a
	 * cada troca, para mostrar os dados atuais.
	 */
	public void trocaTela(String chave) {
		TelaBase tela = null;
		// Each key must match the menu item text exactly.
		if (chave.equals("Configurar Notificador de Estudos")) {
			tela = new TelaConfigNotificadorEstudos();
		} else if (chave.equals("Configurar Matérias e Questões do Anki")) {
			tela = new TelaConfigMateriasAnki();
		} else if (chave.equals("Configurar Questões de Concurso")) {
			tela = new TelaConfigQuestoesConcurso();
		} else if (chave.equals("Proxy")) {
			tela = new TelaConfigProxy();
		} else if (chave.equals("Estatística")) {
			tela = new TelaEstatistica();
		} else if (chave.equals("Sobre")) {
			tela = new TelaSobre();
		}
		setTitle(chave);
		setContentPane(tela);
		// Revalidation after swapping the content pane lays out the new screen's components.
		validate();
		repaint();
	}

}
