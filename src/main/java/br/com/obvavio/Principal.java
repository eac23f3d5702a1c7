/*
 * Starts the program in a fixed order: it opens the database connection first, then requires a
 * system tray and places an icon whose popup menu is built over a TelaControle, then starts the
 * two notifier singletons, and finally constructs PaginaVersao on its own thread. Any failure
 * before the notifiers start shows an error dialog and ends the JVM with exit status 1, so nothing
 * later runs without a database or a tray icon.
 */
package br.com.obvavio;

import br.com.obvavio.data.dao.Conexao;
import br.com.obvavio.notificadores.NotificadorMaterias;
import br.com.obvavio.notificadores.NotificadorQuestoes;
import br.com.obvavio.tela.Menu;
import br.com.obvavio.tela.TelaControle;
import br.com.obvavio.web.pagina.PaginaVersao;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.sql.SQLException;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Início do programa: atualiza o banco, põe o ícone na bandeja, inicia os notificadores e verifica
 * a versão.
 */
public class Principal {

	private static Logger logger = LogManager.getLogger(Principal.class.getName());

	public static void main(String[] args) {
		try {
			// A primeira abertura leva o banco ao formato atual.
			Conexao.getConexao();
		} catch (SQLException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
			Util.exibeErro("Não foi possível abrir o banco de dados:\n" + e.getMessage());
			System.exit(1);
		}

		// Checked before building the TrayIcon, because adding an icon to an unsupported tray
		// cannot succeed.
		if (!SystemTray.isSupported()) {
			Util.exibeErro("A bandeja do sistema não é suportada neste ambiente.");
			System.exit(1);
		}
		TrayIcon trayIcon = new TrayIcon(Util.getIconImage(), "Notificador de Estudos", new Menu(new TelaControle()));
		trayIcon.setImageAutoSize(true);
		try {
			SystemTray.getSystemTray().add(trayIcon);
		} catch (AWTException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
			Util.exibeErro("Não foi possível colocar o ícone na bandeja do sistema.");
			System.exit(1);
		}

		// Started only after the tray icon is in place, since every earlier failure path exits.
		NotificadorMaterias.getInstance().start();
		NotificadorQuestoes.getInstance().start();

		// Constructing PaginaVersao happens off the main thread, so main returns without waiting
		// for it.
		new Thread(new Runnable() {
			public void run() {
				new PaginaVersao();
			}
		}).start();
	}

}
