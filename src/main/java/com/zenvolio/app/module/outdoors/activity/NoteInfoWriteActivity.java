package com.zenvolio.app.module.outdoors.activity;

import com.zenvolio.core.activity.AppBarActivity;

public class NoteInfoWriteActivity extends AppBarActivity {
}
