package br.com.obvavio.notificadores;

import br.com.obvavio.Util;
import br.com.obvavio.data.QuestionatorFileManager;

/**
 * Base das threads notificadoras: o tempo de espera em minutos até a próxima notificação e as
 * mensagens ao usuário.
 */
public abstract class BaseNotificador extends Thread {

	/**
	 * Minutes. It can be changed from outside through setNextWaitTime.
	 */
	protected Integer nextWaitTime;

	/**
	 * Settings are read from the file on every query, so changes saved elsewhere are seen without
	 * a restart.
	 */
	protected QuestionatorFileManager fileManager = new QuestionatorFileManager();

	public void setNextWaitTime(Integer nextWaitTime) {
		this.nextWaitTime = nextWaitTime;
	}

	protected void exibeErro(String mensagem) {
		Util.exibeErro(mensagem);
	}

	protected void exibeMensagem(String mensagem) {
		Util.exibeInformacao(mensagem);
	}

}
