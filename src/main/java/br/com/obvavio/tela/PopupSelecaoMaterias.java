/*
 * Shows a popup listing Anki decks in a single-column, read-only table so the user can pick which
 * to import as subjects. The constructor stores the deck list before building the table, because
 * filling the table reads it. Row i of the table is deck i of the list: rows are added in list
 * order and no sorter is set. Importar relies on this to map the selected row indices back to
 * DeckAnki objects and pass them to TelaConfigMateriasAnki.importarMaterias. A toggle button
 * selects or clears every row.
 */
package br.com.obvavio.tela;

import br.com.obvavio.negocio.DeckAnki;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class PopupSelecaoMaterias extends PopupBase {

	private static final long serialVersionUID = -8141387147469940282L;

	private JLabel lblMateriaImportacao = null;

	private JButton btnMarcarDesmarcarTudo = null;

	private JButton btnImportar = null;

	private JScrollPane scpResultados = null;

	private JTable tblDecks = null;

	private DefaultTableModel tblModel = null;

	/**
	 * Tracks which action the toggle button does next: false means select all, true means clear.
	 */
	private boolean isAllSelected = false;

	/**
	 * Screen that receives the chosen decks. The popup only collects the choice and leaves the
	 * import to this screen.
	 */
	private TelaConfigMateriasAnki telaMaterias;
	/**
	 * Source of both the table rows and the objects returned on import; its order must stay
	 * unchanged while the popup is open.
	 */
	private List<DeckAnki> decks;

	public PopupSelecaoMaterias(List<DeckAnki> decks, TelaConfigMateriasAnki telaMaterias) {
		super("Importação de Matérias do Anki");
		this.decks = decks;
		this.telaMaterias = telaMaterias;
		add(getBtnMarcarDesmarcarTudo());
		add(getLblMateriaImportacao());
		add(getBtnImportar());
		add(getTblDecks());
	}

	/**
	 * Lazily created. The listener uses tblDecks, which does not exist yet when this runs in the
	 * constructor, but it is only read on click, after getTblDecks has built it.
	 */
	private JButton getBtnMarcarDesmarcarTudo() {
		if (btnMarcarDesmarcarTudo == null) {
			btnMarcarDesmarcarTudo = new JButton();
			btnMarcarDesmarcarTudo.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(1), 380, 21));
			btnMarcarDesmarcarTudo.setText("Marcar / Desmarcar todas as matérias");
			btnMarcarDesmarcarTudo.setPreferredSize(new Dimension(34, 20));
			btnMarcarDesmarcarTudo.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (!isAllSelected) {
						// selectAll selects nothing when there are no decks.
						tblDecks.selectAll();
					} else {
						tblDecks.clearSelection();
					}
					// The flag flips on every click, so clicks alternate between selecting all
					// rows and clearing them, starting with select.
					isAllSelected = !isAllSelected;

				}
			});
		}
		return btnMarcarDesmarcarTudo;
	}

	private JLabel getLblMateriaImportacao() {
		if (lblMateriaImportacao == null) {
			lblMateriaImportacao = new JLabel();
			lblMateriaImportacao.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(0), 380, 21));
			lblMateriaImportacao.setText("Selecione as matérias que deseja importar.");
			lblMateriaImportacao.setBorder(getCorCinza());
		}
		return lblMateriaImportacao;
	}


	/**
	 * Builds the model, table and scroll pane only on the first call, then fills the rows once.
	 * Later calls return the same scroll pane.
	 */
	private JScrollPane getTblDecks() {
		final String[] columnNames = { "Matéria" };

		if (scpResultados == null) {
			tblModel = new DefaultTableModel(0, columnNames.length) {

				private static final long serialVersionUID = -8672246347661546972L;

				// Every cell is read-only, so a double click selects a row instead of editing the
				// deck name.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			DefaultTableCellRenderer centerCellRenderer = new DefaultTableCellRenderer();
			centerCellRenderer.setHorizontalAlignment(SwingConstants.CENTER);

			tblModel.setColumnIdentifiers(columnNames);
			tblDecks = new JTable(tblModel);
			tblDecks.setFillsViewportHeight(true);
			scpResultados = new JScrollPane(tblDecks);
			scpResultados.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(2), 380, 390));
			populaTblDecks();
		}
		return scpResultados;
	}

	private void populaTblDecks() {
		// Clearing first means a repeat call rebuilds the rows instead of appending duplicates.
		tblModel.setRowCount(0);
		for (DeckAnki deck : decks) {
			tblModel.addRow(new Object[] { deck.getName() });
		}
	}

	/**
	 * On click, each selected row index is used directly as an index into decks. For example, with
	 * rows 0 and 2 selected, decks.get(0) and decks.get(2) are passed on in that order. With
	 * nothing selected, an empty list is passed.
	 */
	private JButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new JButton();
			btnImportar.setBounds(new Rectangle(80, getAlturaPadrao(18), 200, 20));
			btnImportar.setText("Importar");
			btnImportar.setPreferredSize(new Dimension(34, 20));
			btnImportar.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					int[] selectedRow = tblDecks.getSelectedRows();
					List<DeckAnki> decksSelecionados = new ArrayList<DeckAnki>();
					for (int i = 0; i < selectedRow.length; i++) {
						decksSelecionados.add(decks.get(selectedRow[i]));
					}
					telaMaterias.importarMaterias(decksSelecionados);
				}
			});
		}
		return btnImportar;
	}

}
