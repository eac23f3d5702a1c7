/*
 * Shows one Anki question that NotificadorQuestoes hands in through recebeQuestao.
 * ajustaFontesCamposTexto overrides the base class hook and is the only rendering path: it always
 * renders the question and renders the answer only once respostaVisivel is set. Mostrar Resposta
 * sets that flag, renders again and enables Acertei and Errei, which start disabled. Each of those
 * two buttons records the result on the question and asks the notifier to hide the frame.
 */
package br.com.obvavio.tela;

import br.com.obvavio.negocio.Questao;
import br.com.obvavio.notificadores.NotificadorQuestoes;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;

/**
 * Exibe uma questão importada do Anki; a resposta só aparece pelo botão, e então Acertei ou Errei
 * registram o resultado e fecham a janela.
 */
public class TelaExibeQuestaoAnki extends TelaBaseExibeQuestoes {

	private static final long serialVersionUID = -3508317242075640819L;

	private NotificadorQuestoes notificador;
	private Questao questao;
	/**
	 * Read by ajustaFontesCamposTexto to decide whether the answer editor is filled.
	 */
	private boolean respostaVisivel = false;

	private JEditorPane edtPergunta = null;
	private JEditorPane edtResposta = null;
	private JButton btnMostrarResposta = null;
	private JButton btnAcertei = null;
	private JButton btnErrei = null;

	public TelaExibeQuestaoAnki(NotificadorQuestoes notificador, JFrame frame) {
		super(frame);
		this.notificador = notificador;
		frame.setTitle("Questão do Anki");
		setPreferredSize(new Dimension(613, 480));
		edtPergunta = criaEditor();
		edtResposta = criaEditor();
		add(criaScroll(edtPergunta, 1, 195));
		add(getBtnMostrarResposta());
		add(criaScroll(edtResposta, 10, 195));
		add(getBtnAcertei());
		add(getBtnErrei());
	}

	/**
	 * Must run before any rendering or button action, because all of them use questao.
	 */
	public void recebeQuestao(Questao questao) {
		this.questao = questao;
		ajustaFontesCamposTexto();
	}

	@Override
	protected void ajustaFontesCamposTexto() {
		// questao is null until recebeQuestao sets it, so this hook needs that call first.
		exibeHtml(edtPergunta, questao.getPergunta());
		if (respostaVisivel) {
			exibeHtml(edtResposta, questao.getResposta());
		}
	}

	private JButton getBtnMostrarResposta() {
		if (btnMostrarResposta == null) {
			btnMostrarResposta = new JButton();
			btnMostrarResposta.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(9), 200, 20));
			btnMostrarResposta.setText("Mostrar Resposta");
			btnMostrarResposta.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					respostaVisivel = true;
					ajustaFontesCamposTexto();
					getBtnAcertei().setEnabled(true);
					getBtnErrei().setEnabled(true);
				}
			});
		}
		return btnMostrarResposta;
	}

	private JButton getBtnAcertei() {
		if (btnAcertei == null) {
			// Acertei sits at POS_PRINCIPAL and Errei at x 166, both on row 18.
			btnAcertei = criaBotaoResultado("Acertei", POS_PRINCIPAL, true);
		}
		return btnAcertei;
	}

	private JButton getBtnErrei() {
		if (btnErrei == null) {
			btnErrei = criaBotaoResultado("Errei", 166, false);
		}
		return btnErrei;
	}

	/**
	 * Desabilitado até a resposta ser exibida.
	 */
	private JButton criaBotaoResultado(String texto, int x, final boolean acertou) {
		JButton botao = new JButton();
		botao.setBounds(new Rectangle(x, getAlturaPadrao(18), 150, 20));
		botao.setText(texto);
		// Stays disabled until Mostrar Resposta enables it, so a result can only be recorded after
		// the answer is shown.
		botao.setEnabled(false);
		botao.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// acertou is fixed when the button is created: true for Acertei and false for
				// Errei. The result is recorded before the frame is hidden.
				questao.registraResposta(acertou);
				notificador.ocultaFrameQuestao();
			}
		});
		return botao;
	}

}
