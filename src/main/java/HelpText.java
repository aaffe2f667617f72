/**
 * Holds the help screen's text as 32 fixed short lines. GameCanvas shows five consecutive lines at
 * a time, starting at its helpScroll, so scrolling stops at index 27.
 */
public class HelpText
{
  public static final String[] helpLines = { "【描述】",
            " 一个调皮捣蛋却又贪",
            " 心的女孩来到果园,",
            " 禁不住满目水果的诱",
            " 惑.你能帮她的忙吗",
            " ?要知道躲过农夫的",
            " 看守可不是一件容易",
            " 的事情。",
            "【规则】",
            " 游戏分八关，每关都",
            " 会有若干水果出现。",
            " 玩家控制的主角来回",
            " 走动引开农夫，捡起",
            " 他们守护的水果，将",
            " 每关的水果全部拣完",
            " 后进入下一关。左下",
            " 角的数字表示玩家吃",
            " 了的水果数目和本关",
            " 中的水果总数。玩",
            " 家共有三次机会，凡",
            " 农夫抓住一次则损失",
            " 一次机会。右下角表", " 示机会数。",
            "【操作】", "导航键左/数字键4键为",
            "左移动。", "导航键右/数字键6键为",
            "右移动。", "功能键右键为确定键。",
            "功能键左键暂停游戏。", "功能键右键在游戏中调", "出游戏菜单。" };
}
