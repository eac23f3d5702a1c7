/*
 * Edits the login for the question site and the list of search URLs stored through UrlQC. The user
 * and password fields are read from QuestionatorFileManager when they are created, and one button
 * writes them back as the properties "usuarioQC" and "senhaQC". populaTblUrls fills both the table
 * model and the urls list from UrlQC.consultarTodas, so row i on screen and urls.get(i) are the
 * same record. Selecting a row copies that record into the edit fields; Adicionar, Alterar and
 * Excluir write through UrlQC and then reload the whole table. getScpUrls must create tblModel and
 * tblUrls before populaTblUrls or any button handler uses them.
 */
package br.com.obvavio.tela;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.UrlQC;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Usuário e senha do site de questões e as URLs de busca de questões de concurso. Selecionar uma
 * URL na tabela a carrega nos campos, para alterar ou excluir.
 */
public class TelaConfigQuestoesConcurso extends TelaBase {

	private static final long serialVersionUID = 4420958132713571946L;
	/**
	 * Used by the login fields, which read from it, and by the save button, which writes through
	 * it.
	 */
	private QuestionatorFileManager fileManager = new QuestionatorFileManager();

	private JTextField txtUsuario = null;
	private JPasswordField pwdSenha = null;
	private JButton btnSalvarUsuario = null;
	private JTextField txtNome = null;
	private JTextField txtUrl = null;
	/**
	 * Holds only Integer items from 0 to 10, which lets salvaUrl cast the selection to Integer and
	 * lets the selection listener select a stored weight by value.
	 */
	private JComboBox<Integer> cmbPeso = null;
	private JCheckBox cbxAtiva = null;
	private JButton btnAdicionar = null;
	private JButton btnAlterar = null;
	private JButton btnExcluir = null;
	private JScrollPane scpUrls = null;
	private JTable tblUrls = null;
	private DefaultTableModel tblModel = null;

	/**
	 * A linha i da tabela é urls.get(i).
	 */
	private List<UrlQC> urls;

	/**
	 * Each label and its field are placed on the same numbered row through getLblPadrao and
	 * getAlturaPadrao. The scroll pane is added last, and its creation performs the first load of
	 * the URL table.
	 */
	public TelaConfigQuestoesConcurso() {
		add(getLblPadrao("Usuário", 0));
		add(getTxtUsuario());
		add(getLblPadrao("Senha", 1));
		add(getPwdSenha());
		add(getBtnSalvarUsuario());
		add(getLblPadrao("Nome", 2));
		add(getTxtNome());
		add(getLblPadrao("URL", 3));
		add(getTxtUrl());
		add(getLblPadrao("Peso", 4));
		add(getCmbPeso());
		add(getCbxAtiva());
		add(getBtnAdicionar());
		add(getBtnAlterar());
		add(getBtnExcluir());
		add(getScpUrls());
	}

	private JTextField getTxtUsuario() {
		if (txtUsuario == null) {
			txtUsuario = new JTextField();
			txtUsuario.setBounds(new Rectangle(140, getAlturaPadrao(0), 200, 21));
			// Read only once, when the field is created. TelaControle.trocaTela builds a new
			// screen on each switch, so reopening the screen reads the stored values again.
			txtUsuario.setText(fileManager.getUsuarioQC());
		}
		return txtUsuario;
	}

	private JPasswordField getPwdSenha() {
		if (pwdSenha == null) {
			pwdSenha = new JPasswordField();
			pwdSenha.setBounds(new Rectangle(140, getAlturaPadrao(1), 200, 21));
			pwdSenha.setText(fileManager.getSenhaQC());
		}
		return pwdSenha;
	}

	private JButton getBtnSalvarUsuario() {
		if (btnSalvarUsuario == null) {
			btnSalvarUsuario = new JButton();
			btnSalvarUsuario.setBounds(new Rectangle(350, getAlturaPadrao(1), 200, 20));
			btnSalvarUsuario.setText("Salvar Usuário e Senha");
			btnSalvarUsuario.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The second argument is the property key. getPassword returns a char array,
					// which is turned into a String before it is stored. The success message
					// appears only after both writes.
					fileManager.gravaPropriedade(getTxtUsuario().getText(), "usuarioQC");
					fileManager.gravaPropriedade(new String(getPwdSenha().getPassword()), "senhaQC");
					exibeSucesso("Usuário e senha gravados com sucesso!");
				}
			});
		}
		return btnSalvarUsuario;
	}

	private JTextField getTxtNome() {
		if (txtNome == null) {
			txtNome = new JTextField();
			txtNome.setBounds(new Rectangle(140, getAlturaPadrao(2), 200, 21));
		}
		return txtNome;
	}

	private JTextField getTxtUrl() {
		if (txtUrl == null) {
			txtUrl = new JTextField();
			txtUrl.setBounds(new Rectangle(140, getAlturaPadrao(3), 610, 21));
		}
		return txtUrl;
	}

	private JComboBox<Integer> getCmbPeso() {
		if (cmbPeso == null) {
			cmbPeso = new JComboBox<Integer>();
			cmbPeso.setBounds(new Rectangle(140, getAlturaPadrao(4), 60, 20));
			// O sorteio dá a cada URL peso + 1 chances.
			for (int i = 0; i <= 10; i++) {
				cmbPeso.addItem(i);
			}
		}
		return cmbPeso;
	}

	private JCheckBox getCbxAtiva() {
		if (cbxAtiva == null) {
			cbxAtiva = new JCheckBox();
			cbxAtiva.setBounds(new Rectangle(220, getAlturaPadrao(4), 120, 21));
			cbxAtiva.setText("Ativa");
			// A URL entered from scratch starts out active.
			cbxAtiva.setSelected(true);
		}
		return cbxAtiva;
	}

	private JButton getBtnAdicionar() {
		if (btnAdicionar == null) {
			btnAdicionar = new JButton();
			btnAdicionar.setBounds(new Rectangle(350, getAlturaPadrao(4), 120, 20));
			btnAdicionar.setText("Adicionar");
			btnAdicionar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// Passes a fresh UrlQC, while Alterar passes the record behind the selected
					// row. The same salvaUrl fills and saves both.
					salvaUrl(new UrlQC());
				}
			});
		}
		return btnAdicionar;
	}

	private JButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new JButton();
			btnAlterar.setBounds(new Rectangle(490, getAlturaPadrao(4), 120, 20));
			btnAlterar.setText("Alterar");
			btnAlterar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// getSelectedRow returns -1 when no row is selected, so nothing is changed and
					// an error is shown.
					if (tblUrls.getSelectedRow() < 0) {
						exibeErro("Selecione na tabela a URL a alterar!");
						return;
					}
					// Relies on row i of the table being urls.get(i), which populaTblUrls
					// maintains.
					salvaUrl(urls.get(tblUrls.getSelectedRow()));
				}
			});
		}
		return btnAlterar;
	}

	private JButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new JButton();
			btnExcluir.setBounds(new Rectangle(630, getAlturaPadrao(4), 120, 20));
			btnExcluir.setText("Excluir");
			btnExcluir.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					if (tblUrls.getSelectedRow() < 0) {
						exibeErro("Selecione na tabela a URL a excluir!");
						return;
					}
					urls.get(tblUrls.getSelectedRow()).excluir();
					// Reloading after the deletion rebuilds urls and the rows together, so later
					// indexes still match.
					populaTblUrls();
					exibeSucesso("URL excluída com sucesso!");
				}
			});
		}
		return btnExcluir;
	}

	/**
	 * Grava na URL os valores dos campos; nome e URL são obrigatórios.
	 */
	private void salvaUrl(UrlQC url) {
		// Trimming rejects fields that hold only spaces, such as "   ". On this error the UrlQC
		// object is left untouched and nothing is saved.
		if (getTxtNome().getText().trim().isEmpty() || getTxtUrl().getText().trim().isEmpty()) {
			exibeErro("Informe o nome e a URL!");
			return;
		}
		url.setNome(getTxtNome().getText().trim());
		url.setUrl(getTxtUrl().getText().trim());
		// The cast holds because only Integer items are added. The first item added becomes
		// selected, so a URL added without choosing a weight gets 0.
		url.setPeso((Integer) getCmbPeso().getSelectedItem());
		url.setAtivo(getCbxAtiva().isSelected());
		url.salvar();
		// The reload replaces urls with a fresh query, so a newly added URL appears as a row and
		// its index matches.
		populaTblUrls();
		exibeSucesso("URL gravada com sucesso!");
	}

	private JScrollPane getScpUrls() {
		// This column order matches the order of values in each row built by populaTblUrls.
		final String[] columnNames = { "Nome", "URL", "Peso", "Ativa" };

		if (scpUrls == null) {
			tblModel = new DefaultTableModel(0, columnNames.length) {

				private static final long serialVersionUID = 2916372015547741734L;

				// Edita-se pelos campos acima da tabela.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			tblModel.setColumnIdentifiers(columnNames);
			tblUrls = new JTable(tblModel);
			tblUrls.setFillsViewportHeight(true);
			// With single selection, getSelectedRow is the only selected row, and that row is the
			// one the buttons act on.
			tblUrls.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tblUrls.getColumnModel().getColumn(1).setPreferredWidth(400);
			tblUrls.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

				@Override
				public void valueChanged(ListSelectionEvent e) {
					// When populaTblUrls empties the model, the selection clears and
					// getSelectedRow returns -1. The check skips that case, so the edit fields
					// keep their text.
					int linha = tblUrls.getSelectedRow();
					if (linha >= 0) {
						UrlQC url = urls.get(linha);
						getTxtNome().setText(url.getNome());
						getTxtUrl().setText(url.getUrl());
						getCmbPeso().setSelectedItem(url.getPeso());
						getCbxAtiva().setSelected(url.getAtivo());
					}
				}
			});
			scpUrls = new JScrollPane(tblUrls);
			scpUrls.setBounds(new Rectangle(POS_PRINCIPAL, getAlturaPadrao(5), 742, 350));
			// The first load happens here, after tblModel exists. populaTblUrls writes into that
			// model.
			populaTblUrls();
		}
		return scpUrls;
	}

	private void populaTblUrls() {
		// A new list replaces the old one on each reload, and the rows are cleared and rebuilt in
		// the same order, so the two stay aligned.
		urls = new UrlQC().consultarTodas();
		tblModel.setRowCount(0);
		for (UrlQC url : urls) {
			// The Ativa flag is shown as the text "Sim" or "Não", and the weight is shown as the
			// number.
			tblModel.addRow(new Object[] { url.getNome(), url.getUrl(), url.getPeso(), url.getAtivo() ? "Sim" : "Não" });
		}
	}

}
