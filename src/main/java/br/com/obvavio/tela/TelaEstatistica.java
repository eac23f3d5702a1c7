/*
 * Shows a read-only table with one row per Materia returned by consultarEstatistica, listing its
 * name, number of questions and number of questions marked wrong. The data is queried once, when
 * the panel is built.
 */
package br.com.obvavio.tela;

import br.com.obvavio.negocio.Materia;

import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Para cada matéria, o número de questões e quantas delas estão marcadas como erradas.
 */
public class TelaEstatistica extends TelaBase {

	private static final long serialVersionUID = -5021374126409367128L;

	private JScrollPane scpEstatistica = null;

	public TelaEstatistica() {
		add(getScpEstatistica());
	}

	private JScrollPane getScpEstatistica() {
		final String[] columnNames = { "Matéria", "Questões", "Questões Erradas" };

		if (scpEstatistica == null) {
			DefaultTableModel tblModel = new DefaultTableModel(0, columnNames.length) {

				private static final long serialVersionUID = 7216023145618702953L;

				// The figures can't be edited in the table.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			tblModel.setColumnIdentifiers(columnNames);
			// Rows appear in the order consultarEstatistica returns them. Nothing refreshes them
			// after construction.
			for (Materia materia : new Materia().consultarEstatistica()) {
				tblModel.addRow(new Object[] { materia.getNome(), materia.getNumeroQuestoes(), materia.getNumeroQuestoesErro() });
			}
			JTable tblEstatistica = new JTable(tblModel);
			tblEstatistica.setFillsViewportHeight(true);
			scpEstatistica = new JScrollPane(tblEstatistica);
			scpEstatistica.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(0), 600, 400));
		}
		return scpEstatistica;
	}

}
