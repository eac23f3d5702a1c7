/*
 * Shows study questions at intervals. run waits the configured number of minutes and, when the
 * question notifier is enabled and no question window is showing, draws a question. One ten-slot
 * list built from a configured percentage chooses between a local Anki question and an online
 * contest question, and a second list chooses between the error pool and any question. Contest
 * questions come from a weighted draw of active UrlQC entries and are built by
 * DiretorQuestoesConcurso; when that fails, a local question is shown instead. Each question gets
 * a fresh JFrame and screen, and the screen receives this notifier.
 */
package br.com.obvavio.notificadores;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.Materia;
import br.com.obvavio.negocio.Questao;
import br.com.obvavio.negocio.QuestaoConcurso;
import br.com.obvavio.negocio.UrlQC;
import br.com.obvavio.tela.TelaExibeQuestaoAnki;
import br.com.obvavio.tela.TelaExibeQuestaoConcurso;
import br.com.obvavio.web.pagina.DiretorQuestoesConcurso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import javax.swing.JFrame;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NotificadorQuestoes extends BaseNotificador {

	private Logger logger = LogManager.getLogger(NotificadorQuestoes.class.getName());

	/**
	 * These are slot values for the lists from criaListaPercentual. Each pair is compared only
	 * within its own list, so sharing the values 0 and 1 does not mix them.
	 */
	private static final Integer QUESTOES_LOCAIS = 0;
	private static final Integer QUESTOES_CONCURSO = 1;

	private static final Integer QUESTOES_ERRO = 0;
	private static final Integer QUESTOES_QUALQUER = 1;

	private Random random = new Random();

	/**
	 * There is one window per kind of question. isQuestaoVisivel checks these fields, so each new
	 * question replaces the field rather than reusing the window.
	 */
	private JFrame frameQuestoes = new JFrame();
	private JFrame frameQuestoesConcurso = new JFrame();

	private TelaExibeQuestaoAnki telaExibeQuestao;
	private TelaExibeQuestaoConcurso telaExibeQuestaoConcurso;

	private QuestionatorFileManager qfm = new QuestionatorFileManager();

	private DiretorQuestoesConcurso diretorQuestoesConcurso = new DiretorQuestoesConcurso();

	private static NotificadorQuestoes singleton;

	private NotificadorQuestoes() {

	}

	public static NotificadorQuestoes getInstance() {
		if (singleton == null) {
			singleton = new NotificadorQuestoes();
		}

		return singleton;
	}

	@Override
	public void run() {
		while (true) {

			try {
				synchronized (this) {
					// The interval is in minutes, converted to milliseconds. The monitor is
					// released during the wait, so buscaQuestaoConcurso can still lock it for its
					// window swap.
					wait(60000 * getProximoTempoEspera());
				}

				if (isAtivo()) {
					setNextWaitTime(fileManager.getIntervaloNotificacaoQuestao());
					// A question still on screen is brought to the front instead of being replaced
					// by a new draw.
					if (!isQuestaoVisivel()) {
						sorteiaQuestao();
					}
				} else if (nextWaitTime > 5) {
					setNextWaitTime(5);
				}
			} catch (InterruptedException e) {
				logger.error(ExceptionUtils.getStackTrace(e));
			}

		}
	}

	private void sorteiaQuestao() {
		// A failed contest fetch falls back to a local question, so a cycle still shows a question
		// whenever local questions exist.
		if (sorteiaTipoQuestao().equals(QUESTOES_LOCAIS)) {
			sorteiaQuestaoEstudoAnki();
		} else if (!buscaQuestaoConcurso()) {
			sorteiaQuestaoEstudoAnki();
		}
	}

	private Integer sorteiaTipoQuestao() {

		List<Integer> listaPercentual = criaListaPercentual(fileManager.getPercentualQuestoesLocais(), QUESTOES_LOCAIS,
				QUESTOES_CONCURSO);

		// An index from 0 to 9 picks one of the ten shuffled slots.
		return listaPercentual.get(random.nextInt(10));
	}

	private boolean isQuestaoVisivel() {
		if (frameQuestoes.isVisible()) {
			frameQuestoes.requestFocus();
			return true;
		}

		if (frameQuestoesConcurso.isVisible()) {
			frameQuestoesConcurso.requestFocus();
			return true;
		}

		return false;
	}

	public Integer getProximoTempoEspera() {
		if (nextWaitTime == null) {
			this.nextWaitTime = qfm.getIntervaloNotificacaoQuestao();
		}
		return nextWaitTime;
	}

	public List<Integer> criaListaPercentual(Integer percentualQuestoes, Integer ladoA, Integer ladoB) {
		// Every 10 percentage points gives one slot to ladoA, and the remaining slots go to ladoB,
		// for ten slots in all when the input is 0 to 100. For example, 70 gives 7 ladoA and 3
		// ladoB; 75 also gives 7, because of integer division.
		int percentual = percentualQuestoes / 10;

		List<Integer> listaPercentual = new ArrayList<Integer>();

		for (int i = 0; i < percentual; i++) {
			listaPercentual.add(ladoA);
		}

		for (int i = 0; i < 10 - percentual; i++) {
			listaPercentual.add(ladoB);
		}

		Collections.shuffle(listaPercentual);

		return listaPercentual;
	}

	public void sorteiaQuestaoEstudoAnki() {
		List<Integer> listaPercentual = criaListaPercentual(fileManager.getPercentualQuestoesErro(), QUESTOES_ERRO,
				QUESTOES_QUALQUER);

		listaPercentual.get(random.nextInt(10));

		Questao questao = null;

		// When the drawn slot says so, error-pool questions are tried first. An empty error pool
		// falls back to the general draw, which reports an error and returns null if nothing is
		// active.
		if (listaPercentual.get(random.nextInt(10)).equals(QUESTOES_ERRO)) {
			questao = sorteiaQuestaoErroEstudoAnki();
			if (questao == null) {
				questao = sorteiaQualquerQuestaoEstudoAnki();
			}
		} else {
			questao = sorteiaQualquerQuestaoEstudoAnki();
		}

		if (questao == null) {
			return; // não há questoes cadastradas ou ativas
		}

		fileManager.getPercentualQuestoesErro();

		// The old window is disposed before a fresh one is made, so frameQuestoes always refers to
		// the window that isQuestaoVisivel must check.
		frameQuestoes.dispose();
		frameQuestoes = new JFrame();
		telaExibeQuestao = new TelaExibeQuestaoAnki(this, frameQuestoes);
		telaExibeQuestao.recebeQuestao(questao);
		telaExibeQuestao.makeVisible();
	}

	private Questao sorteiaQualquerQuestaoEstudoAnki() {
		Questao questao = new Questao();

		Integer quantidade = questao.getQuantidadeSorteio();

		if (quantidade == 0) {
			exibeErro("Nenhuma matéria ou questão cadastrada ou ativa para sorteio de questão do Anki");
			return null;
		}

		// The random index runs from 0 to quantidade minus 1 and selects among the eligible
		// questions.
		return questao.getQuestaoSorteada(random.nextInt(quantidade));
	}

	private Questao sorteiaQuestaoErroEstudoAnki() {
		Questao questao = new Questao();

		Integer quantidade = questao.getQuantidadeSorteioErro();

		// No error is shown here; the caller falls back to the general draw, which reports if
		// nothing is available.
		if (quantidade == 0) {
			return null;
		}

		return questao.getQuestaoErroSorteada(random.nextInt(quantidade));
	}

	public void sorteiaQuestaoEstudoAnkiPorMateria(Materia materia) {
		Questao questao = new Questao();

		Integer quantidade = questao.getQuantidadeSorteio(materia);

		if (quantidade == 0) {
			exibeErro("Nenhuma matéria ou questão cadastrada ou ativa para sorteio de questão do Anki");
			return;
		}

		questao = questao.getQuestaoSorteada(random.nextInt(quantidade), materia);

		frameQuestoes.dispose();
		frameQuestoes = new JFrame();
		telaExibeQuestao = new TelaExibeQuestaoAnki(this, frameQuestoes);
		telaExibeQuestao.recebeQuestao(questao);
		telaExibeQuestao.makeVisible();
	}

	private UrlQC sorteiaQuestaoConcurso() {

		UrlQC url = new UrlQC();

		List<UrlQC> urlsAtivas = url.getAtivas();

		if (urlsAtivas.size() == 0) {
			return null;
		}

		List<UrlQC> listSorteio = new ArrayList<UrlQC>();

		for (UrlQC uqc : url.getAtivas()) {
			// i runs up to peso inclusive, so each URL gets peso plus one slots. Weights 0 and 2
			// give 1 and 3 slots, which is a one-in-four and a three-in-four chance.
			for (int i = 0; i <= uqc.getPeso().intValue(); i++) {
				listSorteio.add(uqc);
			}
		}

		Collections.shuffle(listSorteio);

		return listSorteio.get(random.nextInt(listSorteio.size()));
	}

	public boolean buscaQuestaoConcurso() {

		UrlQC url = sorteiaQuestaoConcurso();

		if (url == null) {
			exibeErro("Nenhuma url cadastrada ou ativa para busca de questão");
			return false;
		}

		return buscaQuestaoConcurso(url);
	}

	public boolean buscaQuestaoConcurso(UrlQC url) {
		QuestaoConcurso questaoConcurso = null;

		try {
			// A RuntimeException while building the question is logged and returned as false,
			// which sends sorteiaQuestao to the local fallback.
			questaoConcurso = diretorQuestoesConcurso.construirQuestao(url);
		} catch (RuntimeException e) {
			logger.error(ExceptionUtils.getStackTrace(e));
			return false;
		}

		// A missing question, or one without text, is reported to the user, and false triggers the
		// same local fallback.
		if (questaoConcurso == null || questaoConcurso.getPergunta() == null) {
			exibeMensagem("Parece que não existe mais Questão de Concurso da matéria " + url.getNome());
			return false;
		}

		// Buscas de outras threads trocam a mesma janela: a anterior é fechada, e não esquecida aberta
		synchronized (this) {
			frameQuestoesConcurso.dispose();
			frameQuestoesConcurso = new JFrame();
			frameQuestoesConcurso.setTitle("Questão de Concurso - " + url.getNome() + " Q" + questaoConcurso.getIdQuestaoConcurso());
			telaExibeQuestaoConcurso = new TelaExibeQuestaoConcurso(this, frameQuestoesConcurso);
			telaExibeQuestaoConcurso.recebeQuestaoConcurso(questaoConcurso);
			telaExibeQuestaoConcurso.makeVisible();
		}

		return true;
	}

	public void ocultaFrameQuestao() {
		// This only hides the window. Once it is hidden, isQuestaoVisivel returns false and the
		// next cycle may draw again.
		frameQuestoes.setVisible(false);
	}

	public void ocultaFrameQuestaoConcurso() {
		frameQuestoesConcurso.setVisible(false);
	}

	public Boolean isAtivo() {
		// The setting is read on each call, so toggling the notifier takes effect at the next
		// cycle.
		return fileManager.isNotificadorQuestaoAtivo();
	}

}
