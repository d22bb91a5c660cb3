-- vigicruesdatabase.db: reference data read by vigicruesdatabase/* and sig/* (Loire around Tours, Saumur).
-- Coordinates WGS84. id_unique_hydroobject: national 1, SPC 11-12, tronçons 21-25, stations 31-35.
PRAGMA user_version=1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('fr_FR');

CREATE TABLE nationale_table (_idfille INTEGER PRIMARY KEY, id_unique_hydroobject INTEGER UNIQUE);
CREATE TABLE spc_table (_idfille INTEGER PRIMARY KEY, idvigicrues_spc INTEGER UNIQUE, nomspc TEXT,
  id_unique_hydroobject INTEGER UNIQUE, enamontde INTEGER);
CREATE TABLE troncons_table (_idfille INTEGER PRIMARY KEY, nomtroncon TEXT, idvigicrues_spc INTEGER,
  _sid_troncon TEXT, id_unique_hydroobject INTEGER UNIQUE, enamontde INTEGER);
CREATE TABLE stations_table (_idfille INTEGER PRIMARY KEY, idvigicrues_station INTEGER, idvigicrues_spc INTEGER,
  stationame TEXT, nomko TEXT, dep INTEGER, id_unique_hydroobject INTEGER UNIQUE,
  hcrueref1 TEXT, fhcrueref1 REAL, hcrueref2 TEXT, fhcrueref2 REAL, hcrueref3 TEXT, fhcrueref3 REAL,
  qouh INTEGER, qcrueref1 TEXT, fqcrueref1 REAL, qcrueref2 TEXT, fqcrueref2 REAL, qcrueref3 TEXT, fqcrueref3 REAL,
  enamontde INTEGER);
CREATE TABLE sig_table (_iddatabase INTEGER PRIMARY KEY, id_unique_hydroobject INTEGER, longitude REAL, latitude REAL,
  rang INTEGER, sousligne INTEGER);
CREATE TABLE sig_tronconslight (_iddatabase INTEGER PRIMARY KEY, id_unique_hydroobject INTEGER, longitude REAL, latitude REAL);
CREATE TABLE sig_boundingbox (_iddatabase INTEGER PRIMARY KEY, id_unique_hydroobject INTEGER, longitude_min REAL,
  latitude_min REAL, longitude_max REAL, latitude_max REAL);

INSERT INTO nationale_table VALUES (1, 1);

INSERT INTO spc_table VALUES
  (1, 1, 'Loire Cher Indre', 11, -1),
  (2, 2, 'Maine Loire aval', 12, -1);

INSERT INTO troncons_table VALUES
  (1, 'Loire tourangelle', 1, 'LCI1', 21, -1),
  (2, 'Cher aval', 1, 'LCI2', 22, -1),
  (3, 'Indre aval', 1, 'LCI3', 23, -1),
  (4, 'Loire saumuroise', 2, 'MLA1', 24, -1),
  (5, 'Maine', 2, 'MLA2', 25, -1);

INSERT INTO stations_table VALUES
  (1, 101, 1, 'Tours', 'Loire', 37, 31, 'Crue 1982', 4.0, '', 0, '', 0, 1, 'Q 1982', 2500, '', 0, '', 0, -1),
  (2, 102, 1, 'Blois', 'Loire', 41, 32, 'Crue 2003', 3.5, '', 0, '', 0, 0, '', 0, '', 0, '', 0, -1),
  (3, 103, 1, 'Vierzon', 'Cher', 18, 33, '', 0, '', 0, '', 0, 0, '', 0, '', 0, '', 0, -1),
  (4, 201, 2, 'Saumur', 'Loire', 49, 34, 'Crue 1982', 4.5, '', 0, '', 0, 0, '', 0, '', 0, '', 0, -1),
  (5, 202, 2, 'Angers', 'Maine', 49, 35, '', 0, '', 0, '', 0, 0, '', 0, '', 0, '', 0, -1);

INSERT INTO sig_boundingbox (id_unique_hydroobject, longitude_min, latitude_min, longitude_max, latitude_max) VALUES
  (11, 0.15, 46.90, 2.40, 48.05),
  (12, -0.95, 47.00, 0.10, 47.80);

-- sig_table: one row a vertex, parts (sousligne) from 1, each ordered by rang. Rings repeat their first vertex.
INSERT INTO sig_table (id_unique_hydroobject, longitude, latitude, rang, sousligne) VALUES
  (1, 2.37, 51.05, 1, 1), (1, 8.23, 48.97, 2, 1), (1, 7.59, 47.59, 3, 1), (1, 6.90, 46.40, 4, 1),
  (1, 7.50, 43.80, 5, 1), (1, 3.10, 42.43, 6, 1), (1, -1.78, 43.37, 7, 1), (1, -1.25, 46.20, 8, 1),
  (1, -4.78, 48.40, 9, 1), (1, -1.60, 48.65, 10, 1), (1, -1.90, 49.70, 11, 1), (1, 0.10, 49.50, 12, 1),
  (1, 1.60, 50.20, 13, 1), (1, 2.37, 51.05, 14, 1),
  (11, 0.15, 47.55, 1, 1), (11, 1.00, 47.75, 2, 1), (11, 1.70, 48.05, 3, 1), (11, 2.30, 47.95, 4, 1),
  (11, 2.40, 47.10, 5, 1), (11, 1.50, 46.90, 6, 1), (11, 0.60, 46.95, 7, 1), (11, 0.15, 47.05, 8, 1),
  (11, 0.15, 47.55, 9, 1),
  (12, -0.95, 47.20, 1, 1), (12, -0.95, 47.75, 2, 1), (12, -0.20, 47.80, 3, 1), (12, 0.10, 47.55, 4, 1),
  (12, 0.10, 47.05, 5, 1), (12, -0.40, 47.00, 6, 1), (12, -0.95, 47.20, 7, 1),
  (21, 1.337, 47.586, 1, 1), (21, 1.197, 47.483, 2, 1), (21, 0.982, 47.414, 3, 1), (21, 0.820, 47.400, 4, 1),
  (21, 0.688, 47.399, 5, 1), (21, 0.405, 47.327, 6, 1), (21, 0.230, 47.250, 7, 1),
  (22, 2.060, 47.219, 1, 1), (22, 1.555, 47.276, 2, 1), (22, 1.375, 47.268, 3, 1), (22, 1.185, 47.343, 4, 1),
  (22, 0.990, 47.327, 5, 1), (22, 0.690, 47.370, 6, 1), (22, 0.500, 47.340, 7, 1),
  (23, 0.995, 47.128, 1, 1), (23, 0.836, 47.268, 2, 1), (23, 0.713, 47.288, 3, 1), (23, 0.466, 47.262, 4, 1),
  (23, 0.300, 47.250, 5, 1),
  (24, 0.060, 47.216, 1, 1), (24, -0.074, 47.261, 2, 1), (24, -0.232, 47.340, 3, 1), (24, -0.310, 47.400, 4, 1),
  (24, -0.525, 47.424, 5, 1), (24, -0.610, 47.420, 6, 1),
  (25, -0.530, 47.520, 1, 1), (25, -0.558, 47.470, 2, 1), (25, -0.610, 47.420, 3, 1),
  (31, 0.688, 47.399, 1, 1),
  (32, 1.337, 47.586, 1, 1),
  (33, 2.060, 47.219, 1, 1),
  (34, -0.074, 47.261, 1, 1),
  (35, -0.558, 47.470, 1, 1);

INSERT INTO sig_tronconslight (id_unique_hydroobject, longitude, latitude) VALUES
  (21, 1.337, 47.586), (21, 0.982, 47.414), (21, 0.688, 47.399), (21, 0.405, 47.327),
  (22, 2.060, 47.219), (22, 1.375, 47.268), (22, 0.990, 47.327), (22, 0.500, 47.340),
  (23, 0.995, 47.128), (23, 0.713, 47.288), (23, 0.300, 47.250),
  (24, 0.060, 47.216), (24, -0.074, 47.261), (24, -0.310, 47.400), (24, -0.610, 47.420),
  (25, -0.530, 47.520), (25, -0.558, 47.470), (25, -0.610, 47.420);
