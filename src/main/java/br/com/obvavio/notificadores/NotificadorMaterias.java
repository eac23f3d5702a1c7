/*
 * Periodically tells the user which subject to study. run loops forever: it waits a number of
 * minutes, and then, if the subject notifier is enabled in the settings, it reloads the interval
 * and draws one active subject. The draw is uniform or weighted by question count, depending on
 * the "usarQuestoesComoPeso" setting. The interval is kept in the inherited nextWaitTime, which
 * getNextWaitTime fills before the first wait.
 */
package br.com.obvavio.notificadores;

import br.com.obvavio.data.QuestionatorFileManager;
import br.com.obvavio.negocio.Materia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NotificadorMaterias extends BaseNotificador {

	private Logger logger = LogManager.getLogger(NotificadorMaterias.class.getName());

	private Random random = new Random();

	private QuestionatorFileManager fileManager = new QuestionatorFileManager();

	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static NotificadorMaterias singleton;

	private NotificadorMaterias() {

	}

	public static NotificadorMaterias getInstance() {
		if (singleton == null) {
			singleton = new NotificadorMaterias();
		}

		return singleton;
	}

	@Override
	public void run() {
		while (true) {

			try {
				synchronized (this) {
					// The interval is in minutes and wait takes milliseconds, hence 60000; the
					// wait holds this instance's monitor, and a notify on it ends the wait early.
					wait(60000 * getNextWaitTime());
				}

				if (isAtivo()) {
					setNextWaitTime(fileManager.getIntervaloNotificacaoMateria());
					sorteiaMateria();
				} else if (nextWaitTime > 5) {
					setNextWaitTime(5);
				}
			} catch (InterruptedException e) {
				logger.error(ExceptionUtils.getStackTrace(e));
			}

		}
	}

	public void sorteiaMateria() {

		// The setting is read on each call, so the draw mode can change between cycles.
		if (fileManager.isPropriedadeAtiva("usarQuestoesComoPeso")) {
			sorteiaMateriaComPesoQuestoes();
		} else {
			sorteiaMateriaSemPesoQuestoes();
		}
	}

	public void sorteiaMateriaSemPesoQuestoes() {

		Materia materia = new Materia();

		List<Materia> materias = materia.getAtivas();

		if (materias == null || materias.size() == 0) {
			exibeErro("Nenhuma matéria cadastrada ou ativa para sorteio de matéria");
			return;
		}

		materia = materias.get(random.nextInt(materias.size()));

		exibeMensagem("Estudar Anki! \nMatéria: " + materia.getNome());
	}

	public void sorteiaMateriaComPesoQuestoes() {

		Materia materia = new Materia();

		List<Materia> materias = materia.consultarTodasComContagemQuestao();

		if (materias == null || materias.size() == 0) {
			exibeErro("Nenhuma matéria cadastrada ou ativa para sorteio de matéria");
			return;
		}

		int totalQuestoes = 0;

		for (Materia mat : materias) {
			// The total is summed first because each subject's share below is relative to it.
			totalQuestoes += mat.getNumeroQuestoes().intValue();
		}

		List<Materia> listaSorteio = new ArrayList<Materia>();

		for (Materia mat : materias) {
			// Each share is an integer percentage with a floor of 5, so subjects with few or no
			// questions stay drawable. For example, counts 90, 10 and 0 give 90, 10 and 5 slots,
			// so the last subject has a 5 in 105 chance. A total of 0 gives every subject 5 slots,
			// which makes the draw uniform.
			int percentual = totalQuestoes == 0 ? 0 : mat.getNumeroQuestoes().intValue() * 100 / totalQuestoes;

			if (percentual < 5) {
				percentual = 5;
			}

			for (int i = 0; i < percentual; i++) {
				listaSorteio.add(mat);
			}

		}

		Collections.shuffle(listaSorteio);

		materia = listaSorteio.get(random.nextInt(listaSorteio.size()));

		exibeMensagem("Estudar Anki! \nMatéria: " + materia.getNome());
	}

	public Integer getNextWaitTime() {
		if (nextWaitTime == null) {
			// This is read from the settings only the first time; after that, run sets the value
			// each cycle.
			this.nextWaitTime = fileManager.getIntervaloNotificacaoMateria();
		}
		return nextWaitTime;
	}

	public Boolean isAtivo() {
		return fileManager.isNotificadorMateriaAtivo();
	}

}
