package br.com.obvavio.tela;

import br.com.obvavio.Util;

import javax.swing.JFrame;

/**
 * Tela exibida em janela própria com o título dado; a subclasse adiciona seus componentes no
 * construtor e chama makeVisible.
 */
public class PopupBase extends TelaBase {

	private static final long serialVersionUID = 3172604472950386631L;

	private String titulo;

	public PopupBase(String titulo) {
		this.titulo = titulo;
	}

	/**
	 * A janela só é criada aqui, de modo que a tela pode ser construída numa JVM sem tela.
	 */
	public void makeVisible() {
		JFrame frame = new JFrame(titulo);
		frame.setIconImage(Util.getIconImage());
		frame.setContentPane(this);
		// DISPOSE_ON_CLOSE closes only this window. EXIT_ON_CLOSE would also end the tray program.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// Cabe a PopupSelecaoMaterias, cujo botão Importar termina em y = 475.
		frame.setSize(410, 530);
		// A null reference centres the window on screen.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

}
