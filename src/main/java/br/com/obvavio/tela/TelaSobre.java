/*
 * Shows a single HTML label that describes the program and gives the version from
 * PaginaVersao.VERSAO_ATUAL.
 */
package br.com.obvavio.tela;

import br.com.obvavio.web.pagina.PaginaVersao;

import java.awt.Rectangle;

import javax.swing.JLabel;

/**
 * O que é o programa e a sua versão.
 */
public class TelaSobre extends TelaBase {

	private static final long serialVersionUID = 8843119203564180722L;

	private JLabel lblSobre = null;

	public TelaSobre() {
		add(getLblSobre());
	}

	private JLabel getLblSobre() {
		if (lblSobre == null) {
			lblSobre = new JLabel();
			lblSobre.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(0), 600, 200));
			// Top alignment keeps the text at the top of the 600 by 200 label, and the 450px body
			// width makes it wrap.
			lblSobre.setVerticalAlignment(JLabel.TOP);
			lblSobre.setText("<html><body style=\"width: 450px\"><p>Auxiliar de estudos que fica na bandeja do sistema."
					+ "</p><br><p>De tempos em tempos ele sorteia uma matéria para estudar, exibe uma questão"
					+ " importada do Anki ou busca uma questão de concurso nos sites de questões cadastrados."
					+ " Pelo menu da bandeja ajustam-se os intervalos, as matérias, as URLs de busca e o proxy.</p><br>"
					+ "<p>Versão: " + PaginaVersao.VERSAO_ATUAL + "</p></body></html>");
		}
		return lblSobre;
	}

}
