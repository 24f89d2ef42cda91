/*
 * Maps each screen of the game to a factory for it: the home screen, the level selection screen
 * and scenes 1 to 100, with each constant overriding getScreenInstance to build its own GameScreen
 * subclass. Every call returns a newly constructed screen, so a caller that wants to reuse one
 * must keep it, and the work in a screen's constructor runs again on each call.
 */
package cento.doors.scene;

/**
 * Each constant has a body, so Java compiles it as an anonymous subclass of this enum; getClass()
 * on a constant is therefore not ScreenEnum, and getDeclaringClass() is what returns ScreenEnum.
 */
public enum ScreenEnum {

	/**
	 * Declared first, so HOME has ordinal 0 and is the first element of values(); moving it
	 * changes both.
	 */
	HOME {
		@Override
		protected GameScreen getScreenInstance() {
			return new SceneHome();
		}
	},
	/**
	 * Ordinal 1 here pushes every numbered scene up by one place: SCENEn has ordinal n + 1, so
	 * SCENE1 is 2 and SCENE100 is 101, out of 102 constants in all.
	 */
	SELEZIONE_LIVELLO {
		@Override
		protected GameScreen getScreenInstance() {
			return new SceneSelezioneLivello();
		}
	},

	/**
	 * Numbered constants map to the class with the same digits and an a suffix, SCENE1 to Scene1a;
	 * valueOf("SCENE" + n) finds the constant for scene n, while a number outside 1 to 100, such
	 * as 0 or 101, makes valueOf throw IllegalArgumentException.
	 */
	SCENE1 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene1a();
		}
	},
	SCENE2 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene2a();
		}
	},
	SCENE3 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene3a();
		}
	},
	SCENE4 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene4a();
		}
	},
	SCENE5 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene5a();
		}
	},
	SCENE6 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene6a();
		}
	},
	SCENE7 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene7a();
		}
	},
	SCENE8 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene8a();
		}
	},
	SCENE9 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene9a();
		}
	},
	SCENE10 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene10a();
		}
	},
	SCENE11 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene11a();
		}
	},
	SCENE12 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene12a();
		}
	},
	SCENE13 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene13a();
		}
	},
	SCENE14 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene14a();
		}
	},
	SCENE15 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene15a();
		}
	},
	SCENE16 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene16a();
		}
	},
	SCENE17 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene17a();
		}
	},
	SCENE18 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene18a();
		}
	},
	SCENE19 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene19a();
		}
	},
	SCENE20 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene20a();
		}
	},
	
	/**
	 * The blank line before SCENE21 means nothing to the compiler; ordinals run straight through
	 * it, so SCENE21 has ordinal 22.
	 */
	SCENE21 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene21a();
		}
	},
	SCENE22 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene22a();
		}
	},
	SCENE23 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene23a();
		}
	},
	SCENE24 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene24a();
		}
	},
	SCENE25 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene25a();
		}
	},
	SCENE26 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene26a();
		}
	},
	SCENE27 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene27a();
		}
	},
	SCENE28 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene28a();
		}
	},
	SCENE29 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene29a();
		}
	},
	SCENE30 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene30a();
		}
	},
	
	/**
	 * getScreenInstance is protected, so only code in cento.doors.scene and the constant bodies
	 * themselves can call it on SCENE31 or any other constant.
	 */
	SCENE31 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene31a();
		}
	},
	SCENE32 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene32a();
		}
	},
	SCENE33 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene33a();
		}
	},
	SCENE34 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene34a();
		}
	},
	SCENE35 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene35a();
		}
	},
	SCENE36 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene36a();
		}
	},
	
	SCENE37 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene37a();
		}
	},
	SCENE38 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene38a();
		}
	},
	SCENE39 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene39a();
		}
	},
	SCENE40 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene40a();
		}
	},
	SCENE41 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene41a();
		}
	},
	SCENE42 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene42a();
		}
	},
	SCENE43 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene43a();
		}
	},
	SCENE44 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene44a();
		}
	},
	SCENE45 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene45a();
		}
	},
	SCENE46 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene46a();
		}
	},
	SCENE47 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene47a();
		}
	},
	SCENE48 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene48a();
		}
	},
	SCENE49 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene49a();
		}
	},
	SCENE50 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene50a();
		}
	},
	
	/**
	 * Inserting a constant, for example between SCENE50 and SCENE51, shifts the ordinal of every
	 * later constant by one; stored names still match afterwards, but stored ordinals no longer
	 * do.
	 */
	SCENE51 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene51a();
		}
	},
	SCENE52 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene52a();
		}
	},
	SCENE53 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene53a();
		}
	},
	SCENE54 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene54a();
		}
	},
	SCENE55 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene55a();
		}
	},
	SCENE56 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene56a();
		}
	},
	
	SCENE57 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene57a();
		}
	},
	SCENE58 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene58a();
		}
	},
	SCENE59 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene59a();
		}
	},
	SCENE60 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene60a();
		}
	},
	SCENE61 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene61a();
		}
	},
	SCENE62 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene62a();
		}
	},
	SCENE63 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene63a();
		}
	},
	SCENE64 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene64a();
		}
	},
	SCENE65 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene65a();
		}
	},
	SCENE66 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene66a();
		}
	},
	SCENE67 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene67a();
		}
	},
	SCENE68 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene68a();
		}
	},
	SCENE69 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene69a();
		}
	},
	SCENE70 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene70a();
		}
	},
	
	/**
	 * Scene71a and the other scenes are built with no arguments, so a scene receives nothing from
	 * this enum about which constant created it; any data specific to a scene must come from its
	 * own class.
	 */
	SCENE71 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene71a();
		}
	},
	SCENE72 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene72a();
		}
	},
	SCENE73 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene73a();
		}
	},
	SCENE74 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene74a();
		}
	},
	SCENE75 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene75a();
		}
	},
	SCENE76 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene76a();
		}
	},
	
	SCENE77 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene77a();
		}
	},
	SCENE78 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene78a();
		}
	},
	SCENE79 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene79a();
		}
	},
	SCENE80 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene80a();
		}
	},
	SCENE81 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene81a();
		}
	},
	SCENE82 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene82a();
		}
	},
	SCENE83 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene83a();
		}
	},
	SCENE84 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene84a();
		}
	},
	SCENE85 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene85a();
		}
	},
	SCENE86 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene86a();
		}
	},
	SCENE87 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene87a();
		}
	},
	SCENE88 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene88a();
		}
	},
	SCENE89 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene89a();
		}
	},
	SCENE90 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene90a();
		}
	},
	
	/**
	 * SCENE91 has ordinal 92 and SCENE96 has ordinal 97, in line with the n + 1 rule, because
	 * every number from 1 to 100 has exactly one constant with no gaps.
	 */
	SCENE91 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene91a();
		}
	},
	SCENE92 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene92a();
		}
	},
	SCENE93 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene93a();
		}
	},
	SCENE94 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene94a();
		}
	},
	SCENE95 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene95a();
		}
	},
	SCENE96 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene96a();
		}
	},
	
	SCENE97 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene97a();
		}
	},
	SCENE98 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene98a();
		}
	},
	SCENE99 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene99a();
		}
	},
	/**
	 * As the last constant, SCENE100 makes values().length 102; the semicolon after its body ends
	 * the constant list and must stay before the method declaration below.
	 */
	SCENE100 {
		@Override
		protected GameScreen getScreenInstance() {
			return new Scene100a();
		}
	};

	/**
	 * Every constant above overrides this, each returning a new instance of its own class; because
	 * the method is abstract, a constant added without such a body fails to compile instead of
	 * yielding null at run time.
	 */
	protected abstract GameScreen getScreenInstance();

}
