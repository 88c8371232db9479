CREATE TABLE sentence (_id INTEGER PRIMARY KEY, lang1 TEXT, lang2 TEXT, lang3 TEXT, lang4 TEXT, lang5 TEXT, lang6 TEXT, lang7 TEXT, lang8 TEXT);
INSERT INTO sentence VALUES (1, '좋은 아침입니다.', 'Good morning.', 'おはようございます。', '早上好。', 'Buongiorno.', 'Buenos días.', 'Bonjour.', 'สวัสดีตอนเช้า');
INSERT INTO sentence VALUES (2, '정말 감사합니다.', 'Thank you very much.', 'どうもありがとうございます。', '非常感谢。', 'Grazie mille.', 'Muchas gracias.', 'Merci beaucoup.', 'ขอบคุณมาก');
INSERT INTO sentence VALUES (3, '역이 어디에 있어요?', 'Where is the station?', '駅はどこですか？', '车站在哪里？', 'Dov''è la stazione?', '¿Dónde está la estación?', 'Où est la gare ?', 'สถานีอยู่ที่ไหน');
INSERT INTO sentence VALUES (4, '이거 얼마예요?', 'How much is this?', 'これはいくらですか？', '这个多少钱？', 'Quanto costa questo?', '¿Cuánto cuesta esto?', 'Combien ça coûte ?', 'อันนี้ราคาเท่าไร');
INSERT INTO sentence VALUES (5, '만나서 반갑습니다.', 'Nice to meet you.', 'はじめまして。', '很高兴认识你。', 'Piacere di conoscerti.', 'Encantado de conocerte.', 'Enchanté.', 'ยินดีที่ได้รู้จัก');
