/*
 * Builds a Swing settings panel whose rows edit the study-notification options: the
 * subject-message interval, whether question counts weight the draw, the question interval, the
 * Anki/question split and the share of previously wrong questions. The constructor fetches the two
 * notifier singletons and then calls each lazy getter once, adding the component that getter
 * creates to the panel. Initial values come from the notifiers (the two intervals and the subject
 * notifier's active flag) or from the file manager (the checkbox and both percentages). Every
 * change goes back out through the file manager, at once for the checkbox and otherwise only when
 * a row's button is pressed. Rows are placed by absolute bounds, using the row number passed to
 * getAlturaPadrao and a fixed x column for each kind of control.
 */
package br.com.obvavio.tela;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.notificadores.NotificadorMaterias;
import br.com.obvavio.notificadores.NotificadorQuestoes;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TelaConfigNotificadorEstudos extends TelaBase {

    private static final long serialVersionUID = -8141387147469940283L;
    /**
     * Shared notifier instances. This panel only reads them, for the current intervals and the
     * subject notifier's active flag.
     */
    private NotificadorMaterias notificadorMaterias;
    private NotificadorQuestoes notificadorQuestoes;
    /**
     * Each panel creates its own file manager, and every read of stored settings and every save
     * below goes through it.
     */
    private QuestionatorFileManager fileManager = new QuestionatorFileManager();

    private JLabel lblIntervaloMensagem = null;
    private JLabel lblUsarQuestoesComoPeso = null;
    private JLabel lblIntervaloQuestoes = null;
    private JLabel lblPercentualQuestoes = null;
    private JTextField txtIntervaloMateria = null;
    private JTextField txtIntervaloQuestoes = null;
    private JButton btnSalvarIntervaloMaterias = null;
    private JButton btnSalvarIntervaloQuestoes = null;
    private JButton btnInterromperNotificador = null;
    private JButton btnPercentualQuestoes = null;
    private JComboBox<String> cmbPercentualQuestoes;
    private JLabel lblPercentualErradas = null;
    private JComboBox<String> cmbPercentualErradas;
    private JButton btnPercentualErradas = null;
    private JCheckBox cbxUsarQuestoesComoPeso = null;

    /**
     * The notifiers are fetched before any getter runs because the interval fields and the
     * notifier button read them while being built. The add order follows the getter list, not the
     * on-screen rows.
     */
    public TelaConfigNotificadorEstudos() {
        super();
        this.notificadorMaterias = NotificadorMaterias.getInstance();
        this.notificadorQuestoes = NotificadorQuestoes.getInstance();

        // Each getter builds its component on the first call and returns the same instance
        // afterwards. Listeners that call getTxtIntervaloMateria or getTxtIntervaloQuestoes
        // therefore read the field already on screen.
        this.add(getLblIntervaloMensagem());
        this.add(getLblUsarQuestoesComoPeso());
        this.add(getCbxUsarQuestoesComoPeso());
        this.add(getTxtIntervaloMateria());
        this.add(getBtnSalvarIntervaloMaterias());
        this.add(getLblIntervaloQuestoes());
        this.add(getTxtIntervaloQuestoes());
        this.add(getBtnSalvarIntervaloQuestoes());
        this.add(getBtnInterromperNotificadorMateria());
        this.add(getLblPercentualQuestoes());
        this.add(getCmbPercentualQuestoes());
        this.add(getBtnPercentualQuestoes());
        this.add(getLblPercentualErradas());
        this.add(getCmbPercentualErradas());
        this.add(getBtnPercentualErradas());

    }

    private JLabel getLblIntervaloMensagem() {
        if (this.lblIntervaloMensagem == null) {
            this.lblIntervaloMensagem = new JLabel();
            // Row 0, left column. The matching text field and buttons sit on the same row at x
            // 320, 370 and 530.
            this.lblIntervaloMensagem.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(0), 300, 21));
            this.lblIntervaloMensagem.setText("Intervalo entre mensagens de estudo de matéria:");
            this.lblIntervaloMensagem.setBorder(this.getCorCinza());
        }
        return this.lblIntervaloMensagem;
    }

    private JLabel getLblUsarQuestoesComoPeso() {
        if (this.lblUsarQuestoesComoPeso == null) {
            this.lblUsarQuestoesComoPeso = new JLabel();
            this.lblUsarQuestoesComoPeso.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(1), 300, 21));
            this.lblUsarQuestoesComoPeso.setText("Usar número de questões como peso no sorteio?");
            this.lblUsarQuestoesComoPeso.setBorder(this.getCorCinza());
        }
        return this.lblUsarQuestoesComoPeso;
    }
    
    /**
     * Checkbox on row 1 at x 320, paired with the label from getLblUsarQuestoesComoPeso.
     */
    private JCheckBox getCbxUsarQuestoesComoPeso() {
        if (this.cbxUsarQuestoesComoPeso == null) {
            this.cbxUsarQuestoesComoPeso = new JCheckBox();
            this.cbxUsarQuestoesComoPeso.setBounds(new Rectangle(320, this.getAlturaPadrao(1), 150, 21));
            this.cbxUsarQuestoesComoPeso.setBorder(this.getCorCinza());
            // The initial tick comes from the stored property, read once when the box is built.
            this.cbxUsarQuestoesComoPeso.setSelected(this.fileManager.isPropriedadeAtiva("usarQuestoesComoPeso"));
            // Saves on every change event rather than through a button. Swing fires a
            // ChangeListener for any button-model change, such as press or rollover, not only a
            // selection change, so the same boolean may be written more than once.
            this.cbxUsarQuestoesComoPeso.addChangeListener(new ChangeListener() {
    
                @Override
                public void stateChanged(ChangeEvent event) {
                    fileManager.gravaPropriedade(cbxUsarQuestoesComoPeso.isSelected(), "usarQuestoesComoPeso");
                }
                
            });
        }
        return this.cbxUsarQuestoesComoPeso;
    }
    
    private JLabel getLblIntervaloQuestoes() {
        if (this.lblIntervaloQuestoes == null) {
            this.lblIntervaloQuestoes = new JLabel();
            this.lblIntervaloQuestoes.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(2), 300, 21));
            this.lblIntervaloQuestoes.setText("Intervalo entre questões de concurso:");
            this.lblIntervaloQuestoes.setBorder(this.getCorCinza());
        }
        return this.lblIntervaloQuestoes;
    }

    /**
     * Text field on row 0 for the interval between subject messages.
     */
    private JTextField getTxtIntervaloMateria() {
        if (this.txtIntervaloMateria == null) {
            this.txtIntervaloMateria = new JTextField();
            this.txtIntervaloMateria.setBounds(new Rectangle(320, this.getAlturaPadrao(0), 40, 21));
            // Shows the interval the subject notifier holds at build time. Later saves do not
            // refresh this text.
            this.txtIntervaloMateria.setText(this.notificadorMaterias.getNextWaitTime().toString());
        }
        return this.txtIntervaloMateria;
    }

    private JTextField getTxtIntervaloQuestoes() {
        if (this.txtIntervaloQuestoes == null) {
            this.txtIntervaloQuestoes = new JTextField();
            this.txtIntervaloQuestoes.setBounds(new Rectangle(320, this.getAlturaPadrao(2), 40, 21));
            // Same as the subject field, but the value is read from the question notifier.
            this.txtIntervaloQuestoes.setText(this.notificadorQuestoes.getProximoTempoEspera().toString());
        }
        return this.txtIntervaloQuestoes;
    }

    /**
     * Saves row 0's interval text when clicked.
     */
    private JButton getBtnSalvarIntervaloMaterias() {
        if (this.btnSalvarIntervaloMaterias == null) {
            this.btnSalvarIntervaloMaterias = new JButton();
            this.btnSalvarIntervaloMaterias.setBounds(new Rectangle(370, this.getAlturaPadrao(0), 150, 20));
            this.btnSalvarIntervaloMaterias.setText("Salvar Intervalo");
            this.btnSalvarIntervaloMaterias.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnSalvarIntervaloMaterias.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // The field text is passed on as typed, with no parsing here. The success
                    // message is shown right after the call returns.
                    fileManager.gravaIntervaloNotificacaoMateria(getTxtIntervaloMateria().getText());
                    exibeSucesso("Intervalo alterado com sucesso!");
                }

            });
        }
        return this.btnSalvarIntervaloMaterias;
    }

    private JButton getBtnSalvarIntervaloQuestoes() {
        if (this.btnSalvarIntervaloQuestoes == null) {
            this.btnSalvarIntervaloQuestoes = new JButton();
            this.btnSalvarIntervaloQuestoes.setBounds(new Rectangle(370, this.getAlturaPadrao(2), 150, 20));
            this.btnSalvarIntervaloQuestoes.setText("Salvar Intervalo");
            this.btnSalvarIntervaloQuestoes.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnSalvarIntervaloQuestoes.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Same flow as the subject interval, but stored through the question-interval
                    // method.
                    fileManager.gravaIntervaloNotificacaoQuestao(getTxtIntervaloQuestoes().getText());
                    exibeSucesso("Intervalo alterado com sucesso!");

                }

            });
        }
        return this.btnSalvarIntervaloQuestoes;
    }

    /**
     * On/off toggle for the subject notifier, placed on row 0 after the save button at x 530.
     */
    private JButton getBtnInterromperNotificadorMateria() {
        if (this.btnInterromperNotificador == null) {
            this.btnInterromperNotificador = new JButton();
            this.btnInterromperNotificador.setBounds(new Rectangle(530, this.getAlturaPadrao(0), 200, 20));
            // The label reflects the notifier's state at build time only.
            if (this.notificadorMaterias.isAtivo()) {
                this.btnInterromperNotificador.setText("Interromper Notificador");
            } else {
                this.btnInterromperNotificador.setText("Ativar Notificador");
            }
            this.btnInterromperNotificador.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnInterromperNotificador.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Each click reads the notifier's live state, not the button text. It only
                    // records the new status through the file manager and relabels the button.
                    if (notificadorMaterias.isAtivo()) {
                        btnInterromperNotificador.setText("Ativar Notificador");
                        fileManager.gravaStatusNotificadorMateria(false);
                        exibeSucesso("Notificador de Matérias foi desativado!");
                    } else {
                        btnInterromperNotificador.setText("Desativar Notificador");
                        fileManager.gravaStatusNotificadorMateria(true);
                        exibeSucesso("Notificador de Matérias foi ativado!");
                    }
                }

            });
        }
        return this.btnInterromperNotificador;
    }

    private JLabel getLblPercentualQuestoes() {
        if (this.lblPercentualQuestoes == null) {
            this.lblPercentualQuestoes = new JLabel();
            this.lblPercentualQuestoes.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(3), 300, 21));
            this.lblPercentualQuestoes.setText("Percentual de cada tipo de questão:");
            this.lblPercentualQuestoes.setBorder(this.getCorCinza());
        }
        return this.lblPercentualQuestoes;
    }

    /**
     * Drop-down on row 3 that chooses the split between Anki items and questions. Its selected
     * index is what the save button stores.
     */
    private JComboBox<String> getCmbPercentualQuestoes() {
        if (this.cmbPercentualQuestoes == null) {
            this.cmbPercentualQuestoes = new JComboBox<String>();
            this.cmbPercentualQuestoes.setBounds(new Rectangle(320, this.getAlturaPadrao(3), 200, 20));
            this.cmbPercentualQuestoes.setBorder(this.getCorCinza());
            this.cmbPercentualQuestoes.setAutoscrolls(true);

            // Eleven entries, where index i means i*10 % Anki and the rest questions. For example,
            // i = 3 gives "30% Anki / 70% Questões".
            for (int i = 0; i <= 10; i++) {
                this.cmbPercentualQuestoes.addItem(i * 10 + "% Anki / " + (100 - i * 10) + "% Questões");
            }

            // Integer division maps the stored percentage to an index: 30 gives 3, and 35 also
            // gives 3. A stored value above 109 gives an index past the last entry, which
            // setSelectedIndex rejects with IllegalArgumentException.
            Integer percentual = this.fileManager.getPercentualQuestoesLocais();
            percentual = percentual / 10;
            this.cmbPercentualQuestoes.setSelectedIndex(percentual);

        }
        return this.cmbPercentualQuestoes;
    }

    /**
     * Saves the choice in getCmbPercentualQuestoes. Nothing is stored until this button is
     * pressed.
     */
    private JButton getBtnPercentualQuestoes() {
        if (this.btnPercentualQuestoes == null) {
            this.btnPercentualQuestoes = new JButton();
            this.btnPercentualQuestoes.setBounds(new Rectangle(530, this.getAlturaPadrao(3), 200, 20));
            this.btnPercentualQuestoes.setText("Salvar Percentual");
            this.btnPercentualQuestoes.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnPercentualQuestoes.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Turns the index back into a percentage, the inverse of the load mapping:
                    // index 7 is stored as 70.
                    int indice = cmbPercentualQuestoes.getSelectedIndex();
                    fileManager.gravaPercentualQuestoesLocais(indice * 10);
                    exibeSucesso("Percentual alterado com sucesso!");

                }

            });
        }
        return this.btnPercentualQuestoes;
    }

    private JLabel getLblPercentualErradas() {
        if (this.lblPercentualErradas == null) {
            this.lblPercentualErradas = new JLabel();
            this.lblPercentualErradas.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(4), 300, 21));
            this.lblPercentualErradas.setText("Percentual de retorno de questões erradas:");
            this.lblPercentualErradas.setBorder(this.getCorCinza());
        }
        return this.lblPercentualErradas;
    }

    /**
     * Drop-down on row 4 for the share of previously wrong questions, using the same index scale
     * as the Anki split.
     */
    private JComboBox<String> getCmbPercentualErradas() {
        if (this.cmbPercentualErradas == null) {
            this.cmbPercentualErradas = new JComboBox<String>();
            this.cmbPercentualErradas.setBounds(new Rectangle(320, this.getAlturaPadrao(4), 200, 20));
            this.cmbPercentualErradas.setBorder(this.getCorCinza());
            this.cmbPercentualErradas.setAutoscrolls(true);

            // Same 0 to 100 scale in steps of 10, here splitting questions with errors from those
            // without in the local-question draw.
            for (int i = 0; i <= 10; i++) {
                this.cmbPercentualErradas.addItem(i * 10 + "% erradas / " + (100 - (i * 10)) + "% sem erro");
            }
            this.cmbPercentualErradas.setToolTipText("% de questões com erro / % sem erro no sorteio de questões locais");

            // Same load mapping as the Anki split: a stored 40 selects index 4.
            Integer percentual = this.fileManager.getPercentualQuestoesErro();
            percentual = percentual / 10;
            this.cmbPercentualErradas.setSelectedIndex(percentual);

        }
        return this.cmbPercentualErradas;
    }

    /**
     * Saves the choice in getCmbPercentualErradas through the generic property writer instead of a
     * dedicated method.
     */
    private JButton getBtnPercentualErradas() {
        if (this.btnPercentualErradas == null) {
            this.btnPercentualErradas = new JButton();
            this.btnPercentualErradas.setBounds(new Rectangle(530, this.getAlturaPadrao(4), 200, 20));
            this.btnPercentualErradas.setText("Salvar Percentual");
            this.btnPercentualErradas.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnPercentualErradas.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    int indice = cmbPercentualErradas.getSelectedIndex();
                    // Stored as a decimal string under the percentualErro key, so index 2 becomes
                    // "20". The initial selection is read back through getPercentualQuestoesErro.
                    fileManager.gravaPropriedade((indice * 10) + "", "percentualErro");
                    exibeSucesso("Percentual alterado com sucesso!");

                }

            });
        }
        return this.btnPercentualErradas;
    }

}
