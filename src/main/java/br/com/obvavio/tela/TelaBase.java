/*
 * Base panel for the screens, using absolute positioning (null layout), with shared row-height
 * arithmetic, one lazily created grey border and message helpers that go through Util.
 */
package br.com.obvavio.tela;

import br.com.obvavio.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TelaBase extends JPanel {

	private static final long serialVersionUID = 1954777893735697529L;
	
	public static final int POS_PRINCIPAL = 8;
	
	/**
	 * Height of one layout row in pixels. Subclasses may change it, and that shifts every position
	 * from getAlturaPadrao.
	 */
	protected Integer alturaPadrao = 25;
	
	private LineBorder corCinza = null;

	public TelaBase() {
		super(null);
	}

	/**
	 * Row k sits at y = 5 + alturaPadrao·k. With the default 25, row 0 is at 5 and row 2 at 55.
	 */
	protected int getAlturaPadrao(int multiplicador) {
		return 5 + (alturaPadrao * multiplicador);
	}

	/**
	 * One border instance is created on first use and shared by every component of this panel.
	 */
	protected LineBorder getCorCinza() {
		if (corCinza == null) {
			corCinza = new LineBorder(new Color(204, 204, 204), 1);
		}
		return corCinza;
	}

	protected JLabel getLblPadrao(String label, int altura) {
		JLabel labelPadrao = new JLabel();
		labelPadrao.setText(label);
		labelPadrao.setBorder(getCorCinza());
		labelPadrao.setSize(new Dimension(125, 21));
		labelPadrao.setLocation(new Point(POS_PRINCIPAL, getAlturaPadrao(altura)));
		return labelPadrao;
	}

	protected void exibeSucesso(String mensagem) {
		Util.exibeSucesso(mensagem);
	}

	protected void exibeErro(String mensagem) {
		Util.exibeErro(mensagem);
	}

	protected void exibeInformacao(String mensagem) {
		Util.exibeInformacao(mensagem);
	}

	protected void exibeInformacao(String mensagem, String titulo) {
		Util.exibeInformacao(mensagem, titulo);
	}

}
