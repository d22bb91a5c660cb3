-- villesdatabase.db: towns for the location picker (sig/Ville.java), WGS84.
PRAGMA user_version=1;
CREATE TABLE android_metadata (locale TEXT DEFAULT 'en_US');
INSERT INTO android_metadata VALUES ('fr_FR');

CREATE TABLE sig_ville (_iddatabase INTEGER PRIMARY KEY, nom_ville TEXT UNIQUE, code_postal INTEGER,
  longitude REAL, latitude REAL);

INSERT INTO sig_ville (nom_ville, code_postal, longitude, latitude) VALUES
  ('Tours', 37000, 0.689, 47.394),
  ('Amboise', 37400, 0.982, 47.412),
  ('Chinon', 37500, 0.242, 47.167),
  ('Loches', 37600, 0.995, 47.128),
  ('Blois', 41000, 1.335, 47.586),
  ('Romorantin-Lanthenay', 41200, 1.741, 47.359),
  ('Orléans', 45000, 1.909, 47.903),
  ('Vierzon', 18100, 2.068, 47.222),
  ('Saumur', 49400, -0.077, 47.260),
  ('Angers', 49000, -0.555, 47.472),
  ('Les Ponts-de-Cé', 49130, -0.525, 47.424);
