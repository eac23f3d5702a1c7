-- Faz as vezes do arquivo de coleção do programa Anki de computador (collection.anki2): só as
-- tabelas e colunas que o AnkiDAO lê, com os nomes e tipos do formato atual do Anki.
-- Para montar a coleção num arquivo novo: sqlite3 ~/colecao.anki2 < stubs/anki/colecao.sql
-- Os campos da nota (frente e verso) vêm unidos pelo caractere 0x1f, char(31), como no Anki.
CREATE TABLE decks (id integer PRIMARY KEY NOT NULL, name text NOT NULL);
CREATE TABLE notes (id integer PRIMARY KEY, tags text NOT NULL, flds text NOT NULL);
CREATE TABLE cards (id integer PRIMARY KEY, nid integer NOT NULL, did integer NOT NULL);

INSERT INTO decks VALUES (1700000000001, 'Direito Constitucional');
INSERT INTO decks VALUES (1700000000002, 'Língua Portuguesa');
INSERT INTO decks VALUES (1700000000003, 'Informática');

INSERT INTO notes VALUES (1700000100001, ' constituicao fundamentos ',
	'Quais são os fundamentos da República (art. 1º da CF)?' || char(31) || 'Soberania, cidadania, dignidade da pessoa humana, valores sociais do trabalho e da livre iniciativa e pluralismo político.');
INSERT INTO notes VALUES (1700000100002, ' constituicao poderes ',
	'Quais são os Poderes da União?' || char(31) || 'Legislativo, Executivo e Judiciário, independentes e harmônicos entre si.');
INSERT INTO notes VALUES (1700000100003, ' constituicao remedios ',
	'Qual remédio constitucional protege a liberdade de locomoção?' || char(31) || '<b>Habeas corpus</b>.');
INSERT INTO notes VALUES (1700000200001, ' crase ',
	'Há crase em "Vou a Brasília"?' || char(31) || 'Não: "volto de Brasília", logo não há artigo.');
INSERT INTO notes VALUES (1700000200002, ' concordancia ',
	'"Fazem dois anos" ou "Faz dois anos"?' || char(31) || '"Faz dois anos": fazer indicando tempo é impessoal.');
INSERT INTO notes VALUES (1700000300001, ' hardware ',
	'O que é memória RAM?' || char(31) || 'Memória volátil de acesso aleatório, perdida ao desligar.');
INSERT INTO notes VALUES (1700000300002, ' redes ',
	'Qual a porta padrão do HTTPS?' || char(31) || '443.');

INSERT INTO cards VALUES (1700000500001, 1700000100001, 1700000000001);
INSERT INTO cards VALUES (1700000500002, 1700000100002, 1700000000001);
INSERT INTO cards VALUES (1700000500003, 1700000100003, 1700000000001);
INSERT INTO cards VALUES (1700000500004, 1700000200001, 1700000000002);
INSERT INTO cards VALUES (1700000500005, 1700000200002, 1700000000002);
INSERT INTO cards VALUES (1700000500006, 1700000300001, 1700000000003);
INSERT INTO cards VALUES (1700000500007, 1700000300002, 1700000000003);
