-- The bundled database (assets/contents.sqlite.jet), built from this file with sqlite3 by the build.
PRAGMA user_version = 5100;
CREATE TABLE android_metadata (locale TEXT); INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE appconfig (facebookApplicationId TEXT PRIMARY KEY, applicationTitle TEXT, THEME TEXT, BACKGROUND_SET TEXT,
  checkOutText TEXT, hashtag TEXT, LOCALE TEXT, FACEBOOK_ID TEXT, ARTICLE TEXT, ITEM TEXT, attachmentImage TEXT,
  BUNDLE_ID TEXT, BUNDLE_DISPLAY TEXT, FRIENDLY_URL_NAME TEXT, kApiKey TEXT, kApiSecret TEXT, bkImageLayout TEXT,
  APPLICATION_TYPE TEXT, ICON_SET TEXT, facebookApplicationLink TEXT);
CREATE TABLE quotes (APPLICATION_ID largeint, id largeint PRIMARY KEY, quote text, imageurl text, source text, author text,
  UPDATE_TIME numeric, VOTES_SUM numeric, VOTES_COUNT numeric, SENT_TIMES numeric, TYPE text, THUMBURL text, contributor_id largeint);
CREATE TABLE answers (source text, imageurl text, author text, id integer PRIMARY KEY, quote text, quote_id text);
CREATE TABLE tags (application_id INTEGER, quote_id INTEGER, tag text);
CREATE TABLE users (id INTEGER PRIMARY KEY NOT NULL, avatar TEXT, nick TEXT, state INTEGER NULL DEFAULT (-1), source TEXT);
CREATE TABLE backgrounds (SET_NAME text, PATH text);
CREATE VIEW quotes_with_contributors_data AS
  SELECT q.APPLICATION_ID AS APPLICATION_ID, q.id AS id, q.quote AS quote, q.imageurl AS imageurl, q.source AS source,
         q.author AS author, q.UPDATE_TIME AS UPDATE_TIME, q.VOTES_SUM AS VOTES_SUM, q.VOTES_COUNT AS VOTES_COUNT,
         q.SENT_TIMES AS SENT_TIMES, q.TYPE AS TYPE, q.THUMBURL AS THUMBURL, q.contributor_id AS contributor_id,
         u.nick AS contributor_nick, u.avatar AS contributor_avatar, u.state AS contributor_state, u.source AS contributor_source
  FROM quotes q LEFT JOIN users u ON q.contributor_id = u.id;

-- The app (facebookApplicationId = R.string.app_id_bbdd); THEME names assets/theme_light.properties
INSERT INTO appconfig VALUES ('2001', 'Verdad o Reto', 'light', 'vor',
  'Juega a Verdad o Reto', '#VerdadOReto', 'es', '2001', 'carta', 'cartas', '',
  'com.syranix.verdadoreto', 'Verdad o Reto', 'verdad-o-reto', '', '', '',
  'T', '', '');

-- Card backgrounds: PATH is the drawable name in BUNDLE_ID
INSERT INTO backgrounds VALUES ('vor', 'vor_bg_1');
INSERT INTO backgrounds VALUES ('vor', 'vor_bg_2');
INSERT INTO backgrounds VALUES ('vor', 'vor_bg_3');

-- Cards: APPLICATION_ID, id, quote, imageurl, source, author, UPDATE_TIME, VOTES_SUM, VOTES_COUNT, SENT_TIMES, TYPE, THUMBURL, contributor_id
INSERT INTO quotes VALUES (2001, 1, 'Verdad: ¿Cuál era tu juguete favorito de pequeño? Reto: Imita a un animal durante diez segundos.', '', '', '', 1462000001, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 2, 'Verdad: ¿Qué es lo más vergonzoso que te ha pasado en público? Reto: Canta el estribillo de tu canción favorita.', '', '', '', 1462000002, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 3, 'Verdad: ¿Quién te gusta en secreto? Reto: Deja que el grupo elija tu foto de perfil durante un día.', '', '', '', 1462000003, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 4, 'Verdad: ¿Cuál es tu peor costumbre? Reto: Baila sin música durante treinta segundos.', '', '', '', 1462000004, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 5, 'Verdad: ¿Qué es lo más atrevido que has hecho en una fiesta? Reto: Deja que el grupo lea en voz alta tu último mensaje enviado.', '', '', '', 1462000005, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 6, 'Verdad: ¿Cuál es la mayor mentira que le has dicho a tu pareja? Reto: Da un masaje de un minuto a la persona de tu derecha.', '', '', '', 1462000006, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 7, 'Verdad: ¿Qué superpoder te gustaría tener? Reto: Envía un audio cantando una canción infantil.', '', '', '', 1462000007, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 8, 'Verdad: ¿Qué fue lo último que buscaste en internet? Reto: Pon como estado durante una hora la frase que elija el grupo.', '', '', '', 1462000008, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 9, 'Verdad: ¿Qué aplicación usas más a escondidas? Reto: Envía un selfi con tu peor cara.', '', '', '', 1462000009, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 10, 'Verdad: ¿Qué mensaje te arrepientes de haber enviado? Reto: Manda un mensaje de amor a la tercera persona de tus chats.', '', '', '', 1462000010, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 11, 'Verdad: ¿Has mirado alguna vez a escondidas el móvil de otra persona? Reto: Publica una historia con la foto que elija el grupo.', '', '', '', 1462000011, 0, 0, 0, 'T', '', 0);
INSERT INTO quotes VALUES (2001, 12, 'Verdad: ¿Cuál ha sido tu peor nota y cómo la escondiste? Reto: Llama a un amigo y cuéntale un chiste malo.', '', '', '', 1462000012, 0, 0, 0, 'T', '', 0);

-- Game modes: Presente / Distancia; Extremo only in extreme games, which leave out Naif and Adolescente
INSERT INTO tags VALUES (2001, 1, 'Presente');
INSERT INTO tags VALUES (2001, 1, 'Naif');
INSERT INTO tags VALUES (2001, 2, 'Presente');
INSERT INTO tags VALUES (2001, 3, 'Presente');
INSERT INTO tags VALUES (2001, 3, 'Distancia');
INSERT INTO tags VALUES (2001, 3, 'Adolescente');
INSERT INTO tags VALUES (2001, 4, 'Presente');
INSERT INTO tags VALUES (2001, 5, 'Presente');
INSERT INTO tags VALUES (2001, 5, 'Extremo');
INSERT INTO tags VALUES (2001, 6, 'Presente');
INSERT INTO tags VALUES (2001, 6, 'Extremo');
INSERT INTO tags VALUES (2001, 7, 'Distancia');
INSERT INTO tags VALUES (2001, 7, 'Naif');
INSERT INTO tags VALUES (2001, 8, 'Distancia');
INSERT INTO tags VALUES (2001, 9, 'Distancia');
INSERT INTO tags VALUES (2001, 10, 'Distancia');
INSERT INTO tags VALUES (2001, 10, 'Extremo');
INSERT INTO tags VALUES (2001, 11, 'Distancia');
INSERT INTO tags VALUES (2001, 11, 'Extremo');
INSERT INTO tags VALUES (2001, 12, 'Presente');
INSERT INTO tags VALUES (2001, 12, 'Distancia');
INSERT INTO tags VALUES (2001, 12, 'Adolescente');
