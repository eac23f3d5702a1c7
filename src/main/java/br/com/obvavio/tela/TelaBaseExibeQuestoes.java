/*
 * Base for panels that display question HTML in a JFrame, with a shared font-size combo in row 0
 * whose choice is persisted through QuestionatorFileManager. Subclasses build editors with
 * criaEditor and criaScroll and fill them with exibeHtml. exibeHtml passes text through
 * ajustaHtml, which points image sources at the local app-data directory and wraps everything in a
 * div sized by the combo. Changing the combo saves the size and calls the abstract
 * ajustaFontesCamposTexto, so subclasses can re-render.
 */
package br.com.obvavio.tela;

import br.com.obvavio.Util;
import br.com.obvavio.data.QuestionatorFileManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

public abstract class TelaBaseExibeQuestoes extends TelaBase {

	private static final long serialVersionUID = 695207697350496060L;
	
	protected String caminhoImagens = new QuestionatorFileManager().getDiretorioAppData();

	private JLabel lblTamanhoFonte = null;

	protected JFrame meuFrame;

	private JComboBox<Integer> cmbTamanhoFonte;

	protected String tamanhoFonte;
	
	public TelaBaseExibeQuestoes(JFrame meuFrame){
		this.meuFrame = meuFrame;
		meuFrame.setIconImage(Util.getIconImage());
		add(getLblTamanhoFonte());
		add(getCmbTamanhoFonte());
	}
			
	/**
	 * Adds this panel to the frame, packs it, runs the setFocus hook and only then shows the
	 * frame. Closing disposes of just this frame.
	 */
	public void makeVisible(){
		meuFrame.getContentPane().add(this);
		meuFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		meuFrame.pack();
		setFocus();
		meuFrame.setVisible(true);
	}

	public void setFocus(){
	}

	/**
	 * Null gives "". For Anki screens, only the first src=" is rewritten. Other screens rewrite
	 * every src="/ occurrence, each pass consuming one, because the inserted prefix breaks that
	 * match. +5 is the length of src=". For example, <img src="/a.png"> becomes <img src="file:\ +
	 * caminhoImagens + /a.png">. The result is then wrapped in a div using the selected font size
	 * in pt.
	 */
	public String ajustaHtml(String texto) {
		if (texto == null)
			return "";

		if (this instanceof TelaExibeQuestaoAnki) {
			if (texto.contains("<img")) {
				if (texto.contains("src=\"")) {
					Integer indiceInicioImagem = texto.indexOf("src=\"") + 5;
					texto = texto.substring(0, indiceInicioImagem) + "file:\\" + caminhoImagens + 
							texto.substring(indiceInicioImagem);
				}
			}
		} else {
			while (texto.contains("<img") && texto.contains("src=\"/")) {
				Integer indiceInicioImagem = texto.indexOf("src=\"/") + 5;
				texto = texto.substring(0, indiceInicioImagem) + "file:\\" + caminhoImagens 
						+ texto.substring(indiceInicioImagem);
			}
		}

		texto = "<div style=\"font-size: " + getCmbTamanhoFonte().getSelectedItem() + "pt;" + "\">"
				+ texto + "</div>";
		return texto;
	}

	protected JComboBox<Integer> getCmbTamanhoFonte() {
		// Adding 12 first makes it the selection, and a stored size outside these eight values
		// leaves it selected. The listener is registered after restoring the stored size, so the
		// restore neither saves again nor calls the subclass hook.
		if (cmbTamanhoFonte == null) {
			cmbTamanhoFonte = new JComboBox<Integer>();
			cmbTamanhoFonte.setBounds(new Rectangle(555, getAlturaPadrao(0), 50, 20));
			cmbTamanhoFonte.setBorder(getCorCinza());
			cmbTamanhoFonte.addItem(12);
			cmbTamanhoFonte.addItem(14);
			cmbTamanhoFonte.addItem(16);
			cmbTamanhoFonte.addItem(18);
			cmbTamanhoFonte.addItem(20);
			cmbTamanhoFonte.addItem(22);
			cmbTamanhoFonte.addItem(24);
			cmbTamanhoFonte.addItem(26);
			final QuestionatorFileManager fileManager = new QuestionatorFileManager();
			cmbTamanhoFonte.setSelectedItem(fileManager.getTamanhoFonte());
			cmbTamanhoFonte.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					fileManager.gravaTamanhoFonte((Integer) cmbTamanhoFonte.getSelectedItem());
					ajustaFontesCamposTexto();
				}
			});
		}
		return cmbTamanhoFonte;
	}

	protected void exibeHtml(JEditorPane editor, String texto) {
		editor.setText(ajustaHtml(texto));
		// Moves the caret to the start, so the scroll pane shows the top of the new text.
		editor.setCaretPosition(0);
	}

	protected JEditorPane criaEditor() {
		JEditorPane editor = new JEditorPane("text/html", "");
		editor.setEditable(false);
		return editor;
	}

	protected JScrollPane criaScroll(JEditorPane editor, int linha, int altura) {
		JScrollPane scroll = new JScrollPane(editor);
		// Spans x 8 to 605, the right edge of the font combo at 555 + 50.
		scroll.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(linha), 597, altura));
		return scroll;
	}

	protected abstract void ajustaFontesCamposTexto();

	protected JLabel getLblTamanhoFonte() {
		if (lblTamanhoFonte == null) {
			lblTamanhoFonte = new JLabel();
			lblTamanhoFonte.setBounds(new Rectangle(407, getAlturaPadrao(0), 143, 21));
			lblTamanhoFonte.setText(" Tamanho da Fonte:");
			lblTamanhoFonte.setBorder(getCorCinza());
		}
		return lblTamanhoFonte;
	}

}
