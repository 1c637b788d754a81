package com.zenvolio.app.module.game.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class GameListActivity extends AppBarActivity {
}
