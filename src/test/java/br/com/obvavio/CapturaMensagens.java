/*
 * A log4j appender for tests that collects the formatted messages logged by Util's logger, so
 * tests can check what Util would have shown. iniciar creates it, starts it and attaches it; parar
 * detaches it; getMensagens returns a copy of what it has collected.
 */
package br.com.obvavio;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;

/**
 * Recolhe os textos que Util exibe (sem tela, Util os registra no log).
 */
public class CapturaMensagens extends AbstractAppender {

	private final List<String> mensagens = new ArrayList<String>();

	private CapturaMensagens() {
		// Named "captura", with no filter or layout. It only keeps message text.
		super("captura", null, null, true, null);
	}

	public static CapturaMensagens iniciar() {
		CapturaMensagens captura = new CapturaMensagens();
		// Started before it is attached, so it accepts events from the first message on.
		captura.start();
		Logger logger = (Logger) LogManager.getLogger(Util.class.getName());
		logger.addAppender(captura);
		return captura;
	}

	@Override
	public synchronized void append(LogEvent evento) {
		mensagens.add(evento.getMessage().getFormattedMessage());
	}

	public synchronized List<String> getMensagens() {
		// A copy, so later log events do not change a list the test is checking.
		return new ArrayList<String>(mensagens);
	}

	public void parar() {
		((Logger) LogManager.getLogger(Util.class.getName())).removeAppender(this);
	}

}
