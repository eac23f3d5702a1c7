/*
 * Shows one QuestaoConcurso fetched from a question site. recebeQuestaoConcurso stores the
 * question, puts the comment count on the comments button, and creates one radio button per answer
 * in a shared ButtonGroup. It then renders through ajustaFontesCamposTexto. The radio buttons are
 * kept in alternativas in the same order as getRepostas, so button i stands for answer i, and
 * responder sends that index to the question's PaginaConcursoBuilder and shows the site's reply.
 * Comentários only sets a flag and renders again; Fechar asks the notifier to hide the frame.
 */
package br.com.obvavio.tela;

import br.com.obvavio.Util;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.notificadores.NotificadorQuestoes;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

/**
 * Exibe uma questão de concurso buscada no site: texto associado e enunciado, as alternativas a
 * escolher, a resposta do site, os comentários (sob pedido) e o link da questão.
 */
public class TelaExibeQuestaoConcurso extends TelaBaseExibeQuestoes {

	private static final long serialVersionUID = 5730927144160385216L;

	private NotificadorQuestoes notificador;
	private QuestaoConcurso questao;
	private boolean comentariosVisiveis = false;

	private JEditorPane edtPergunta = null;
	private JEditorPane edtComentarios = null;
	private JPanel pnlAlternativas = null;
	/**
	 * One group for all answers makes the choice exclusive, so at most one radio button is
	 * selected.
	 */
	private ButtonGroup grupoAlternativas = new ButtonGroup();
	private List<JRadioButton> alternativas = new ArrayList<JRadioButton>();
	private JButton btnComentarios = null;

	public TelaExibeQuestaoConcurso(NotificadorQuestoes notificador, JFrame frame) {
		super(frame);
		this.notificador = notificador;
		setPreferredSize(new Dimension(613, 615));
		edtPergunta = criaEditor();
		edtComentarios = criaEditor();
		pnlAlternativas = new JPanel();
		// Y_AXIS stacks the answers vertically inside the scroll pane.
		pnlAlternativas.setLayout(new BoxLayout(pnlAlternativas, BoxLayout.Y_AXIS));
		add(criaBotao("Abrir no Site", POS_PRINCIPAL, 0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				Util.abrelink(questao.getLinkQuestao());
			}
		}));
		add(criaScroll(edtPergunta, 1, 220));
		JScrollPane scpAlternativas = new JScrollPane(pnlAlternativas);
		scpAlternativas.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(10), 597, 145));
		add(scpAlternativas);
		add(criaBotao("Responder", POS_PRINCIPAL, 16, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				responder();
			}
		}));
		// Kept in a field so recebeQuestaoConcurso can change its label for each question.
		btnComentarios = criaBotao("Comentários", 166, 16, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				comentariosVisiveis = true;
				ajustaFontesCamposTexto();
			}
		});
		add(btnComentarios);
		add(criaBotao("Fechar", 455, 16, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				notificador.ocultaFrameQuestaoConcurso();
			}
		}));
		add(criaScroll(edtComentarios, 17, 180));
	}

	public void recebeQuestaoConcurso(QuestaoConcurso questao) {
		this.questao = questao;
		// For example, a question with 7 comments gives the label "Comentários (7)".
		btnComentarios.setText("Comentários (" + questao.getQuantidadeComentarios() + ")");
		for (int i = 0; i < questao.getRepostas().size(); i++) {
			JRadioButton alternativa = new JRadioButton();
			grupoAlternativas.add(alternativa);
			alternativas.add(alternativa);
			pnlAlternativas.add(alternativa);
		}
		ajustaFontesCamposTexto();
	}

	@Override
	protected void ajustaFontesCamposTexto() {
		String texto = questao.getPergunta();
		// A null or empty associated text is skipped. Otherwise it comes first, separated by a
		// rule, for example "Texto<hr>Pergunta".
		if (questao.getTextoAssociado() != null && !questao.getTextoAssociado().isEmpty()) {
			texto = questao.getTextoAssociado() + "<hr>" + texto;
		}
		exibeHtml(edtPergunta, texto);
		// A largura fixa faz o texto da alternativa quebrar linha dentro do painel.
		for (int i = 0; i < alternativas.size(); i++) {
			// Button i takes answer i from getRepostas, passed through ajustaHtml before it is
			// wrapped.
			alternativas.get(i).setText("<html><body style=\"width: 400px\">"
					+ ajustaHtml(questao.getRepostas().get(i)) + "</body></html>");
		}
		// Comments are loaded into the editor only after the Comentários button has been pressed.
		if (comentariosVisiveis) {
			exibeHtml(edtComentarios, questao.getComentarios());
		}
	}

	/**
	 * Responde no site a alternativa marcada (índice a partir de 0) e mostra o resultado.
	 */
	private void responder() {
		// -1 means nothing is chosen. Because the group is exclusive, the loop finds at most one
		// selected button.
		int escolhida = -1;
		for (int i = 0; i < alternativas.size(); i++) {
			if (alternativas.get(i).isSelected()) {
				escolhida = i;
			}
		}
		if (escolhida < 0) {
			exibeErro("Escolha uma alternativa!");
			return;
		}
		// The index is zero-based, as responderQuestao expects; the first answer is 0.
		String resultado = questao.getPaginaBuilder().responderQuestao(escolhida);
		// An empty reply counts as a failure, the same as null.
		if (resultado == null || resultado.isEmpty()) {
			exibeErro("Não foi possível responder a questão no site.");
			return;
		}
		exibeInformacao(resultado, "Resposta");
	}

	private JButton criaBotao(String texto, int x, int linha, ActionListener acao) {
		JButton botao = new JButton();
		// Every button is 150 by 20, placed at x and on the given row.
		botao.setBounds(new Rectangle(x, getAlturaPadrao(linha), 150, 20));
		botao.setText(texto);
		botao.addActionListener(acao);
		return botao;
	}

}
