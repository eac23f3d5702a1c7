/*
 * Builds the tray-style popup menu and wires each entry to an action; the menu is built once, in
 * the constructor. Entries that open a configuration, proxy, statistics or about screen switch the
 * shared TelaControle to the named screen and then show it. Random-pick entries go to the
 * NotificadorMaterias and NotificadorQuestoes singletons. Concurso lookups run on new threads. The
 * two per-subject submenus are filled from whatever subjects and URLs are active when the menu is
 * built, so changes made later do not appear in this instance.
 */
package br.com.obvavio.tela;

import br.com.obvavio.Util;
import br.com.obvavio.negocio.Materia;
import br.com.obvavio.negocio.UrlQC;
import br.com.obvavio.notificadores.NotificadorMaterias;
import br.com.obvavio.notificadores.NotificadorQuestoes;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Menu extends PopupMenu {
	
	private static final long serialVersionUID = 5458067715567915793L;
	/**
	 * Shared window whose screen is selected by title string, so each string passed to trocaTela
	 * must match a screen name known to TelaControle.
	 */
	private TelaControle tela;
	private NotificadorMaterias notificadorMateria  = NotificadorMaterias.getInstance();
	private NotificadorQuestoes notificadorQuestoes = NotificadorQuestoes.getInstance();

	/**
	 * setup runs here, so every item and submenu exists as soon as the menu is constructed.
	 */
	public Menu(TelaControle tela) {
		this.tela = tela;
		setup();
	}

	private void setup() {
		addSeparator();

		MenuItem telaNotificadorEstudos = new MenuItem("Configurar Notificador de Estudos");
		telaNotificadorEstudos.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The screen is switched before setVisible so that the window never shows the
				// previous screen first.
				tela.trocaTela("Configurar Notificador de Estudos");
				tela.setVisible(true);
			}
		});
		add(telaNotificadorEstudos);

		MenuItem telaConfigMaterias = new MenuItem("Configurar Matérias e Questões do Anki");
		telaConfigMaterias.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tela.trocaTela("Configurar Matérias e Questões do Anki");
				tela.setVisible(true);
			}
		});
		add(telaConfigMaterias);

		MenuItem telaQuestoesConcurso = new MenuItem("Configurar Questões de Concurso");
		telaQuestoesConcurso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tela.trocaTela("Configurar Questões de Concurso");
				tela.setVisible(true);
			}
		});
		add(telaQuestoesConcurso);

		addSeparator();

		MenuItem sorteiaMateria = new MenuItem("Sortear Matéria");
		sorteiaMateria.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notificadorMateria.sorteiaMateria();
			}
		});
		add(sorteiaMateria);

		addSeparator();

		MenuItem sorteiaQuestao = new MenuItem("Sortear Questão do Anki");
		sorteiaQuestao.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notificadorQuestoes.sorteiaQuestaoEstudoAnki();
			}
		});
		add(sorteiaQuestao);

		// The submenu is built now, so its entries reflect only the subjects active at this
		// moment.
		add(getMenuBuscaQuestaoAnkiMateria());

		addSeparator();

		MenuItem buscaQuestaoConcurso = new MenuItem("Sortear Questão de Concurso");
		buscaQuestaoConcurso.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The lookup runs on its own thread, so the AWT event thread is free again right
				// after the click and the menu does not freeze while buscaQuestaoConcurso works.
				Runnable runner = new Runnable() {
					public void run() {
						notificadorQuestoes.buscaQuestaoConcurso();
					}
				};
				Thread t = new Thread(runner);
				t.start();
			}
		});
		add(buscaQuestaoConcurso);

		add(getMenuBuscaQuestaoConcursoMateria());

		addSeparator();

		MenuItem telaProxy = new MenuItem("Proxy");
		telaProxy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tela.trocaTela("Proxy");
				tela.setVisible(true);
			}
		});
		add(telaProxy);

		addSeparator();

		MenuItem telaEstatistica = new MenuItem("Estatística");
		telaEstatistica.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tela.trocaTela("Estatística");
				tela.setVisible(true);
			}
		});
		add(telaEstatistica);

		addSeparator();

		MenuItem sobreItem = new MenuItem("Sobre");
		sobreItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tela.trocaTela("Sobre");
				tela.setVisible(true);
			}
		});
		add(sobreItem);

		addSeparator();

		MenuItem ajudaItem = new MenuItem("Ajuda");
		ajudaItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Util.abrelink("http:////ajuda.example//p//tutoriais.html");
			}
		});
		add(ajudaItem);

		addSeparator();

		MenuItem exitItem = new MenuItem("Sair");
		exitItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the whole JVM with status 0, not just this menu.
				System.exit(0);
			}
		});
		add(exitItem);
	}

	/**
	 * Adds one item per subject returned by getAtivas on a fresh Materia, labelled with its name.
	 * An empty result gives an empty submenu. Each listener captures its own final mat, so a click
	 * picks a question from that subject only.
	 */
	private java.awt.Menu getMenuBuscaQuestaoAnkiMateria() {
		java.awt.Menu menuBuscaEspecifica = new java.awt.Menu("Busca Questão Anki da Matéria");
		Materia materia = new Materia();
		for (final Materia mat : materia.getAtivas()) {
			MenuItem item = new MenuItem(mat.getNome());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					notificadorQuestoes.sorteiaQuestaoEstudoAnkiPorMateria(mat);
				}
			});
			menuBuscaEspecifica.add(item);
		}
		return menuBuscaEspecifica;
	}

	/**
	 * Mirrors the Anki submenu, but over UrlQC.getAtivas. Each item captures its own u and runs
	 * the concurso lookup on a separate thread, like the general concurso entry.
	 */
	private java.awt.Menu getMenuBuscaQuestaoConcursoMateria() {
		java.awt.Menu menuBuscaEspecifica = new java.awt.Menu("Busca Questão de Concurso da Matéria");
		UrlQC url = new UrlQC();
		for (final UrlQC u : url.getAtivas()) {
			MenuItem item = new MenuItem(u.getNome());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Runnable runner = new Runnable() {
						public void run() {
							notificadorQuestoes.buscaQuestaoConcurso(u);
						}
					};
					Thread t = new Thread(runner);
					t.start();
				}
			});
			menuBuscaEspecifica.add(item);
		}
		return menuBuscaEspecifica;
	}
}
