/*
 * A settings screen for the Anki link and for subjects. The path field edits the caminhoAnki
 * property. Importing reads the decks from the saved path and opens PopupSelecaoMaterias, passing
 * it this screen, and importarMaterias turns the given decks into subjects and questions. The
 * table lists every subject with its two check boxes, and saving writes the ticked values back by
 * row position. That requires the materias list and the table rows to stay in the same order.
 * Components are created lazily by their getters, and the constructor adds them in the order
 * shown.
 */
package br.com.obvavio.tela;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.data.dao.AnkiDAO;
import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.data.dao.MateriaDAO;
import br.com.obvavio.data.dao.QuestaoDAO;
import br.com.obvavio.negocio.DeckAnki;
import br.com.obvavio.negocio.Materia;
import br.com.obvavio.negocio.Questao;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * Caminho da coleção do Anki, matérias com as duas marcações de ativa e importação dos decks do
 * Anki como matérias e de seus cartões como questões.
 */
public class TelaConfigMateriasAnki extends TelaBase {

	private static final long serialVersionUID = -8141387147469940284L;
	private JLabel lblCaminhoAnki = null;
	private JTextField txtCaminhoAnki = null;
	private JButton btnSalvarCaminhoAnki = null;
	private JButton btnImportarAnki = null;
	private JScrollPane scpMaterias = null;
	private DefaultTableModel tblModel = null;
	private JButton btnSalvarMaterias = null;
	/**
	 * Kept in the same order as the table rows; populaTblMaterias rebuilds both together.
	 */
	private List<Materia> materias;
	private QuestionatorFileManager fileManager = new QuestionatorFileManager();

	public TelaConfigMateriasAnki() {
		this.add(this.getLblCaminhoAnki());
		this.add(this.getTxtCaminhoAnki());
		this.add(this.getBtnSalvarCaminhoAnki());
		this.add(this.getBtnImportarAnki());
		this.add(this.getScpMaterias());
		this.add(this.getBtnSalvarMaterias());
	}

	private JLabel getLblCaminhoAnki() {
		if (this.lblCaminhoAnki == null) {
			this.lblCaminhoAnki = new JLabel();
			this.lblCaminhoAnki.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(0), 150, 21));
			this.lblCaminhoAnki.setText("Coleção do Anki");
			this.lblCaminhoAnki.setBorder(this.getCorCinza());
		}
		return this.lblCaminhoAnki;
	}

	private JTextField getTxtCaminhoAnki() {
		if (this.txtCaminhoAnki == null) {
			this.txtCaminhoAnki = new JTextField();
			this.txtCaminhoAnki.setBounds(new Rectangle(160, this.getAlturaPadrao(0), 400, 21));
			// Filled once, when the field is created, from the saved property; the result is "" if
			// neither the file nor the defaults hold a path.
			this.txtCaminhoAnki.setText(this.fileManager.getPropriedadeString("caminhoAnki"));
		}
		return this.txtCaminhoAnki;
	}

	private JButton getBtnSalvarCaminhoAnki() {
		if (this.btnSalvarCaminhoAnki == null) {
			this.btnSalvarCaminhoAnki = new JButton();
			this.btnSalvarCaminhoAnki.setBounds(new Rectangle(160, this.getAlturaPadrao(1), 195, 20));
			this.btnSalvarCaminhoAnki.setText("Salvar Caminho");
			this.btnSalvarCaminhoAnki.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					// The text is stored exactly as typed, with no check that the file exists, so
					// the next import reads from this value.
					fileManager.gravaPropriedade(getTxtCaminhoAnki().getText(), "caminhoAnki");
					exibeSucesso("Caminho da coleção do Anki gravado com sucesso!");
				}

			});
		}
		return this.btnSalvarCaminhoAnki;
	}

	private JButton getBtnImportarAnki() {
		if (this.btnImportarAnki == null) {
			this.btnImportarAnki = new JButton();
			this.btnImportarAnki.setBounds(new Rectangle(365, this.getAlturaPadrao(1), 195, 20));
			this.btnImportarAnki.setText("Importar do Anki");
			this.btnImportarAnki.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					// Lê a coleção do caminho gravado, não do que está no campo sem salvar.
					try {
						// AnkiDAO opens the collection read-only, so a path to a missing file
						// fails here with SQLException and becomes an error message rather than an
						// empty deck list.
						List<DeckAnki> decks = new AnkiDAO().consultarDecks();
						new PopupSelecaoMaterias(decks, TelaConfigMateriasAnki.this).makeVisible();
					} catch (SQLException ex) {
						exibeErro("Não foi possível ler a coleção do Anki: " + ex.getMessage());
					}
				}

			});
		}
		return this.btnImportarAnki;
	}

	private JScrollPane getScpMaterias() {
		if (this.scpMaterias == null) {
			// The model starts with zero rows; populaTblMaterias fills it.
			this.tblModel = new DefaultTableModel(new Object[] { "Matéria", "Ativa", "Questões Ativas" }, 0) {

				private static final long serialVersionUID = -8672246347661546973L;

				// As colunas de marcação são Boolean para aparecerem como caixas de seleção.
				public Class<?> getColumnClass(int column) {
					// Column 0 holds the name, and columns 1 and 2 hold the subject and question
					// flags.
					return column == 0 ? String.class : Boolean.class;
				}

				public boolean isCellEditable(int row, int column) {
					// The name cannot be edited; only the two check boxes can.
					return column > 0;
				}
			};
			JTable tblMaterias = new JTable(this.tblModel);
			tblMaterias.setFillsViewportHeight(true);
			this.scpMaterias = new JScrollPane(tblMaterias);
			this.scpMaterias.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(2), 552, 365));
			// The table is filled while the screen is being built, so it shows the subjects at the
			// moment it is constructed.
			this.populaTblMaterias();
		}
		return this.scpMaterias;
	}

	private void populaTblMaterias() {
		this.materias = new Materia().consultarTodas();
		// Clearing the rows first keeps repeated calls, such as the one after an import, from
		// duplicating rows.
		this.tblModel.setRowCount(0);
		// A linha i é materias.get(i); o botão de salvar depende disso.
		for (Materia materia : this.materias) {
			this.tblModel.addRow(new Object[] { materia.getNome(), materia.getAtivo(), materia.getAtivoQuestao() });
		}
	}

	private JButton getBtnSalvarMaterias() {
		if (this.btnSalvarMaterias == null) {
			this.btnSalvarMaterias = new JButton();
			this.btnSalvarMaterias.setBounds(new Rectangle(185, this.getAlturaPadrao(17), 200, 20));
			this.btnSalvarMaterias.setText("Salvar Matérias");
			this.btnSalvarMaterias.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					// Every subject is saved, changed or not, and row i is read back into
					// materias.get(i).
					for (int i = 0; i < materias.size(); i++) {
						Materia materia = materias.get(i);
						// These cells were filled from getAtivo and getAtivoQuestao, so the casts
						// match the Boolean column class.
						materia.setAtivo((Boolean) tblModel.getValueAt(i, 1));
						materia.setAtivoQuestao((Boolean) tblModel.getValueAt(i, 2));
						materia.salvar();
					}
					exibeSucesso("Matérias gravadas com sucesso!");
				}

			});
		}
		return this.btnSalvarMaterias;
	}

	/**
	 * Cria uma matéria para cada deck ainda não importado e insere ou atualiza seus cartões como
	 * questões, reconhecendo-os pelo id do deck e do cartão no Anki.
	 */
	public void importarMaterias(List<DeckAnki> decks) {
		// The counters feed only the final summary message.
		int materiasNovas = 0;
		int questoesNovas = 0;
		int questoesAtualizadas = 0;
		try {
			// The same shared connection serves the lookups here and the saves made through
			// salvar.
			Connection c = Conexao.getConexao();
			for (DeckAnki deck : decks) {
				// Os cartões são lidos antes de gravar a matéria, para que uma coleção ilegível não
				// deixe matéria sem questões.
				List<Questao> cards = new AnkiDAO().consultarCards(deck.getId());
				// An existing subject is matched by its Anki deck id, not by name, so a deck
				// renamed in Anki keeps its current subject and that subject keeps its old name.
				Materia materia = new MateriaDAO().consultarPorIdAnki(deck.getId(), c);
				if (materia == null) {
					materia = new Materia();
					materia.setNome(deck.getName());
					materia.setIdDeckAnki(deck.getId());
					// The questions below take materia.getId(), so a new subject is saved before
					// its cards.
					materia.salvar();
					materiasNovas++;
				}
				for (Questao card : cards) {
					// Cards are matched by Anki card id, so importing the same deck again updates
					// rows instead of duplicating them.
					Questao questao = new QuestaoDAO().consultarPorIdCardAnki(card.getIdCardAnki(), c);
					if (questao == null) {
						// The object built by AnkiDAO is reused; its id is null, so salvar inserts
						// it.
						questao = card;
						questao.setIdMateria(materia.getId());
						questoesNovas++;
					} else {
						// An existing question keeps its id, subject and error mark; only the
						// question text, the answer and the tags are overwritten.
						questao.setPergunta(card.getPergunta());
						questao.setResposta(card.getResposta());
						questao.setTags(card.getTags());
						questoesAtualizadas++;
					}
					questao.salvar();
				}
			}
		} catch (SQLException e) {
			// On failure, neither the summary nor the table refresh runs.
			exibeErro("Não foi possível ler a coleção do Anki: " + e.getMessage());
			return;
		}
		// For example, two new decks with 30 cards in total plus one known deck with 10
		// already-imported cards give 2 new subjects, 30 new questions and 10 updated.
		exibeSucesso("Importação concluída: " + materiasNovas + " matérias novas, " + questoesNovas
				+ " questões novas e " + questoesAtualizadas + " atualizadas.");
		// Reloads both materias and the rows, so new subjects appear and row positions still match
		// the list.
		this.populaTblMaterias();
	}

}
