-- messuivisdatabase.db: the user's follow-ups, filled at run time (messuivisdatabase/*, suivis/SuiviStation.java).
-- Dates are TEXT "dd/MM/yyyy HH:mm"; booleans INTEGER 1/0.
PRAGMA user_version=1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('fr_FR');

CREATE TABLE suivi_table (_id_suiviabstract INTEGER PRIMARY KEY, id_hydroobject INTEGER, nom_du_suivi TEXT,
  type_de_suivi INTEGER, ison INTEGER, ordre_numero INTEGER, date_creation TEXT, _id_oldvigilance INTEGER,
  _id_vigilance INTEGER, mouvement INTEGER, favori INTEGER, issuesynchro INTEGER);
CREATE TABLE suivistation_table (_id_fille INTEGER PRIMARY KEY, _id_suiviabstract INTEGER, _idlasthydrodata INTEGER,
  _idprevioushydrodata INTEGER, seuil_alerte_m1 REAL, quantite INTEGER);
CREATE TABLE etatvigilance_table (_id INTEGER PRIMARY KEY, type_hydroobject INTEGER, _id_suiviabstractt INTEGER,
  date_bulletin TEXT, date_etatvigi TEXT, etatvigilance INTEGER, bulletin1 TEXT, bulletin2 TEXT, bulletin3 TEXT,
  bulletin4 TEXT, ispdffile INTEGER, pdffilename TEXT);
CREATE TABLE hydrodata_table (_id INTEGER PRIMARY KEY, _idstation INTEGER, _idsuivistation INTEGER, qouh INTEGER,
  datadate TEXT, valeur REAL);
CREATE TABLE alarmes_table (_iddatabase INTEGER PRIMARY KEY, idsuivi INTEGER, typeVigicruesObject INTEGER,
  datealarme TEXT, typemd INTEGER, encours INTEGER);
CREATE TABLE rgraphcode (_iddatabase INTEGER PRIMARY KEY, idsuiviabstract INTEGER, rgraphcanvascode TEXT,
  rgraphcontentcode TEXT);
