package elratro.com.br.palavrapoder.drawer;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

/**
 * The side drawer's item: MaterialDrawer's primary item, under this project's name.
 */
public class CustomPrimaryItem extends PrimaryDrawerItem {
}
