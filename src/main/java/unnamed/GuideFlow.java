/*
 * Tracks the tutorial step; each setState pauses or resumes the world and shows that step's banner
 * text, with GameWorld.consumeItem advancing steps 3 to 5.
 */
package unnamed;

public class GuideFlow {
	private int state = 0;

	public int getState() {
		return state;
	}

	/**
	 * Steps 1 and 3 pause the world, 2, 4 and 5 resume it, 6 only shows text, and any other value
	 * just stores the state; the reference argument is ignored.
	 */
	public void setState(int newState, Object reference) {
		GameWorld engine = GameWorld.getInstance();
		state = newState;
		switch (state) {
		case 1:
			engine.pauseGame();
			engine.banner.show("点击建造按钮选择作战单位,您可以"
					+ "按数字键“9”去掉多余的作战单位");
			break;
		case 2:
			engine.resumeGame();
			((Tower) engine.sheepList.getChild(0)).updateCard();
			engine.banner.show("干的好！");
			break;
		case 3:
			engine.pauseGame();
			engine.banner.show("请按确定键收集掉落的青草。");
			break;
		case 4:
			engine.resumeGame();
			engine.banner.show("继续收集青草！您需要更多的青草"
					+ "来建造的作战单位！");
			break;
		case 5:
			engine.resumeGame();
			engine.banner.show("太棒了，你已为一个作战单位收集得"
					+ "够多了！再建造一个角力大炮！");
			break;
		case 6:
			engine.banner.show("别让狼狼们靠近你哦！！！");
			break;
		}
	}
}
