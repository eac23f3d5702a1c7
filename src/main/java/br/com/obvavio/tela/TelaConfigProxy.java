/*
 * Builds a Swing settings panel for the proxy: a text field with the configured proxy URL and a
 * checkbox that turns proxy use on or off. Both start from values read through the file manager
 * when the panel is built. The checkbox writes its state on every change, while the URL is written
 * only when the save button is pressed. Each component comes from a lazy getter that the
 * constructor calls once.
 */
package br.com.obvavio.tela;

import br.com.obvavio.data.QuestionatorFileManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TelaConfigProxy extends TelaBase {

    private static final long serialVersionUID = -8141387147469940283L;
    private JLabel lblProxyUrl = null;
    private JTextField txtProxyUrl = null;
    private JLabel lblUsarProxy = null;
    private JCheckBox cbxUsarProxy = null;
    private JButton btnSalvarProxyUrl = null;
    /**
     * Each panel has its own file manager, which supplies the stored proxy settings and receives
     * every save.
     */
    private QuestionatorFileManager fileManager = new QuestionatorFileManager();

    /**
     * Each getter creates its component on first use, so the save listener's later getTxtProxyUrl
     * call returns the field already added here.
     */
    public TelaConfigProxy() {
        this.add(this.getLblProxyUrl());
        this.add(this.getTxtProxyUrl());
        this.add(this.getLblUsarProxy());
        this.add(this.getCbxUsarProxy());
        this.add(this.getBtnSalvarProxyUrl());
    }

    private JLabel getLblProxyUrl() {
        if (this.lblProxyUrl == null) {
            this.lblProxyUrl = new JLabel();
            this.lblProxyUrl.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(0), 150, 21));
            this.lblProxyUrl.setText("URL de Configuração do Proxy");
            this.lblProxyUrl.setBorder(this.getCorCinza());
        }
        return this.lblProxyUrl;
    }

    private JTextField getTxtProxyUrl() {
        if (this.txtProxyUrl == null) {
            this.txtProxyUrl = new JTextField();
            this.txtProxyUrl.setBounds(new Rectangle(160, this.getAlturaPadrao(0), 400, 21));
            // The text is the stored "proxy" property as read when the field is created.
            this.txtProxyUrl.setText(this.fileManager.getPropriedadeString("proxy"));
        }
        return this.txtProxyUrl;
    }

    private JLabel getLblUsarProxy() {
        if (this.lblUsarProxy == null) {
            this.lblUsarProxy = new JLabel();
            this.lblUsarProxy.setBounds(new Rectangle(POS_PRINCIPAL, this.getAlturaPadrao(1), 150, 21));
            this.lblUsarProxy.setText("Usar Proxy?");
            this.lblUsarProxy.setBorder(this.getCorCinza());
        }
        return this.lblUsarProxy;
    }

    /**
     * Checkbox on row 1 at x 160, in line with the URL field above it.
     */
    private JCheckBox getCbxUsarProxy() {
        if (this.cbxUsarProxy == null) {
            this.cbxUsarProxy = new JCheckBox();
            this.cbxUsarProxy.setBounds(new Rectangle(160, this.getAlturaPadrao(1), 150, 21));
            this.cbxUsarProxy.setBorder(this.getCorCinza());
            this.cbxUsarProxy.setSelected(this.fileManager.isPropriedadeAtiva("usarProxy"));
            // Writes at once on each change event. As with any JCheckBox ChangeListener, press and
            // rollover also fire it, so the same value can be saved repeatedly.
            this.cbxUsarProxy.addChangeListener(new ChangeListener() {
    
                @Override
                public void stateChanged(ChangeEvent event) {
                    fileManager.gravaPropriedade(cbxUsarProxy.isSelected(), "usarProxy");
                }
                
            });
        }
        return this.cbxUsarProxy;
    }

    private JButton getBtnSalvarProxyUrl() {
        if (this.btnSalvarProxyUrl == null) {
            this.btnSalvarProxyUrl = new JButton();
            // Sits on row 1 beside the checkbox, although it saves the row 0 field.
            this.btnSalvarProxyUrl.setBounds(new Rectangle(370, this.getAlturaPadrao(1), 150, 20));
            this.btnSalvarProxyUrl.setText("Salvar URL do Proxy");
            this.btnSalvarProxyUrl.setPreferredSize(new java.awt.Dimension(34, 20));
            this.btnSalvarProxyUrl.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // Saves the field text as typed under the proxy key. The checkbox setting is
                    // stored separately and is not touched here.
                    fileManager.gravaPropriedade(getTxtProxyUrl().getText(), "proxy");
                    exibeSucesso("Url de Proxy gravada com sucesso!");
                }

            });
        }
        return this.btnSalvarProxyUrl;
    }

}
